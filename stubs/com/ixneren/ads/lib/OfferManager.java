// Stand-in for the maker's offer service (an ad service, not rebuilt here): which offers there are
// is kept in the plain fields of provider.offers.
package com.ixneren.ads.lib;

public final class OfferManager {
    private static final OfferManager instance = new OfferManager();

    public final Provider provider = new Provider();

    public static OfferManager getInstance() {
        return instance;
    }

    public static final class Provider {
        public final Offers offers = new Offers();
    }

    public static final class Offers {
        public boolean fullScreenOffers;
        public boolean offerWall;

        public boolean hasFullScreenOffers() {
            return fullScreenOffers;
        }

        public boolean hasOfferWall() {
            return offerWall;
        }
    }
}
