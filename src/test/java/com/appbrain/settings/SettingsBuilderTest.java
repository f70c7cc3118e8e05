/*
 * Checks SettingsBuilder through the message fields it fills. The tests cover which flags bits
 * build sets, refusal of a null name, the merge rules, copy-before-change lists, the independence
 * of a clone, and KeyMode's number mapping. Tests change items_ directly, and always call
 * ensureItemsMutable first, because until then the builder's list may be shared or unchangeable.
 */
package com.appbrain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.appbrain.b.d;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SettingsBuilderTest {
    /**
     * Every builder this helper returns has its name bit set, which the flags sum below counts.
     */
    private static SettingsBuilder builder(String name, String... items) {
        SettingsBuilder builder = new SettingsBuilder().setName(name);
        // Without this call, addAll could reach a list that is shared with a built message or
        // cannot be changed.
        builder.ensureItemsMutable();
        builder.items_.addAll(List.of(items));
        return builder;
    }

    @Test
    public void buildsAMessageOfTheSetFields() {
        d secret = new d();
        SettingsMessage message = builder("app", "a").setSecret(secret).setTimestamp(42).setMode(KeyMode.SHARED_KEY)
                .setRetries(3).build();
        // Each set field adds its own bit, and the items list adds none: 0x1 + 0x2 + 0x8 + 0x10 +
        // 0x4000 = 0x401B, which is 16411.
        assertEquals(0x1 | 0x2 | 0x8 | 0x10 | 0x4000, message.flags);
        assertEquals("app", message.name);
        // assertSame shows the builder stores the given d object, not a copy.
        assertSame(secret, message.secret);
        assertEquals(42, message.timestamp);
        assertEquals(KeyMode.SHARED_KEY, message.mode);
        assertEquals(3, message.retries);
        assertEquals(List.of("a"), message.items_);
    }

    @Test(expected = NullPointerException.class)
    public void refusesANullName() {
        // The null check runs in the setter itself, before any build.
        new SettingsBuilder().setName(null);
    }

    @Test
    public void mergeOverwritesOnlySetFieldsAndAppendsLists() {
        SettingsBuilder builder = builder("mine", "a").setRetries(5).setTimestamp(1);
        SettingsMessage other = builder("theirs", "b", "c").setTimestamp(9).build();
        // other has no retries bit, so 5 survives. Its name and timestamp bits are set, so theirs
        // and 9 replace the builder's values, and its items follow the builder's own.
        SettingsMessage merged = builder.mergeFrom(other).build();
        assertEquals("theirs", merged.name);
        assertEquals(9, merged.timestamp);
        assertEquals(5, merged.retries);
        assertEquals(List.of("a", "b", "c"), merged.items_);
        // Merging the default instance still returns this builder, so calls can be chained.
        assertSame(builder, builder.mergeFrom(SettingsMessage.getDefaultInstance()));
    }

    @Test
    public void listsAreCopiedBeforeAChange() {
        SettingsBuilder builder = builder("app", "a");
        SettingsMessage built = builder.build();
        // After build, the message holds the list the builder had. ensureItemsMutable copies it
        // before the add, so built keeps only a.
        builder.ensureItemsMutable();
        builder.items_.add("b");
        assertEquals(List.of("a"), built.items_);

        // An empty builder shares a merged list, and copies it before it appends.
        List<String> theirs = new ArrayList<>(List.of("x"));
        SettingsMessage other = builder("other").build();
        other.items_ = theirs;
        // With flags cleared, other carries nothing but its list into the merge.
        other.flags = 0;
        // Because the builder's own list is empty, the merge takes theirs as it is rather than
        // copying it, which is what assertSame checks.
        SettingsBuilder empty = new SettingsBuilder().mergeFrom(other);
        assertSame(theirs, empty.items_);
        // The first change after such a merge copies, so the list that other holds stays [x].
        empty.ensureItemsMutable();
        empty.items_.add("y");
        assertEquals(List.of("x"), theirs);
    }

    @Test
    public void cloneIsIndependent() {
        SettingsBuilder builder = builder("app", "a").setRetries(2);
        // clone returns a new builder; the asserts below check that changes to it do not reach the
        // original.
        SettingsBuilder copy = (SettingsBuilder) builder.clone();
        assertNotSame(builder, copy);
        // One scalar and one list change on the copy must not show in the original built below.
        copy.setRetries(7).ensureItemsMutable();
        copy.items_.add("b");
        SettingsMessage original = builder.build();
        assertEquals(2, original.retries);
        assertEquals("app", original.name);
        assertEquals(List.of("a"), original.items_);
        assertEquals(List.of("a", "b"), copy.build().items_);
    }

    @Test
    public void keyModeMapsOneAndTwoOnly() {
        assertEquals(KeyMode.INTEGRITY_ONLY, KeyMode.fromNumber(1));
        assertEquals(KeyMode.SHARED_KEY, KeyMode.fromNumber(2));
        // 0 and 3 map to no KeyMode, so fromNumber returns null instead of throwing.
        assertNull(KeyMode.fromNumber(0));
        assertNull(KeyMode.fromNumber(3));
    }
}
