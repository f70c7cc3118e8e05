/*
 * Mutable builder that gathers settings fields, each with a presence bit in flags, and copies them
 * into a SettingsMessage. mergeFrom copies only the fields whose bit is set in the other message
 * and appends its two repeated lists. buildPartial carries over the sixteen presence bits and
 * freezes the lists. The lists are copy-on-write: they may be shared with a message until
 * ensureItemsMutable or ensureExtrasMutable copies them and sets the ownership bit, and building
 * clears that bit again. build also throws ab when the result's e() check fails.
 */
package com.appbrain.settings;

import com.appbrain.b.ab;
import com.appbrain.b.l;
import com.appbrain.b.t;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SettingsBuilder extends l
    implements SettingsOrBuilder {
  // Bit mask of the fields that have been set. Bits 0x10000 and 0x20000 mark the
  // repeated lists as mutable copies owned by this builder.
  public int flags;

  /**
   * String fields start empty, the two byte fields start at d.a and mode starts as INTEGRITY_ONLY.
   * Both lists start as the shared immutable empty list with their ownership bits clear, so the
   * first append has to copy.
   */
  SettingsBuilder() {
    name = "";
    secret = com.appbrain.b.d.a;
    nonce = com.appbrain.b.d.a;
    mode = KeyMode.INTEGRITY_ONLY;
    label = "";
    alias = "";
    host = "";
    path = "";
    token = "";
    salt = "";
    tag = "";
    items_ = Collections.emptyList();
    extras_ = Collections.emptyList();
  }

  /**
   * Rejects null and sets presence bit 0x1. The field is typed Object and can hold whatever
   * mergeFrom copied from another message.
   */
  public final SettingsBuilder setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    flags |= 0x00000001;
    name = value;
    return this;
  }
  
  private Object name;
  
  public final SettingsBuilder setSecret(com.appbrain.b.d value) {
    if (value == null) {
      throw new NullPointerException();
    }
    flags |= 0x00000002;
    secret = value;
    return this;
  }
  
  private com.appbrain.b.d secret = com.appbrain.b.d.a;
  
  private com.appbrain.b.d nonce = com.appbrain.b.d.a;
  
  /**
   * A primitive needs no null check; this only sets bit 0x8 along with the value.
   */
  public final SettingsBuilder setTimestamp(long value) {
    flags |= 0x00000008;
    timestamp = value;
    return this;
  }
  
  public long timestamp;
  
  /**
   * Null is rejected; mergeFrom also goes through this setter, so a null mode in the source
   * message throws here.
   */
  public final SettingsBuilder setMode(KeyMode value) {
    if (value == null) {
      throw new NullPointerException();
    }
    flags |= 0x00000010;
    mode = value;
    return this;
  }
  
  public KeyMode mode;
  
  private boolean verbose;
  
  private Object label;
  
  private boolean compressed;
  
  private boolean encrypted;
  
  private Object alias;
  
  private Object host;
  
  private Object path;
  
  private Object token;
  
  private Object salt;
  
  /**
   * Sets bit 0x4000; any int value is accepted unchanged.
   */
  public final SettingsBuilder setRetries(int value) {
    flags |= 0x00004000;
    retries = value;
    return this;
  }
  
  private int retries;
  
  private Object tag;
  
  public List items_;
  

  /**
   * Copies the list into a fresh ArrayList only when this builder does not yet own it. For
   * example, with flags 0x0 the list is copied and 0x10000 is set, and a second call does nothing.
   * Call this before any in-place change to items_.
   */
  public final void ensureItemsMutable() {
    if ((flags & 0x00010000) != 0x00010000) {
      items_ = new ArrayList<>(items_);
      flags |= 0x00010000;
     }
   }

  public List extras_;
  

  /**
   * Same ownership check as for items_, using bit 0x20000 for extras_.
   */
  public final void ensureExtrasMutable() {
    if ((flags & 0x00020000) != 0x00020000) {
      extras_ = new ArrayList<>(extras_);
      flags |= 0x00020000;
     }
   }

  

  /**
   * Scalar fields present in the other message overwrite the ones here, and absent fields are left
   * alone. The default instance is skipped outright because it contributes nothing.
   */
  public final SettingsBuilder mergeFrom(SettingsMessage other) {
    if (other == SettingsMessage.getDefaultInstance()) return this;
    if ((other.flags & 0x00000001) == 0x00000001) {
      flags |= 0x00000001;
      name = other.name;
    }
    if ((other.flags & 0x00000002) == 0x00000002) {
      setSecret(other.secret);
    }
    if ((other.flags & 0x00000004) == 0x00000004) {
      // nonce has no setter, so its null check and bit 0x4 are done inline.
      com.appbrain.b.d otherNonce = other.nonce;
      if (otherNonce == null) {
        throw new NullPointerException();
      }
      flags |= 0x00000004;
      nonce = otherNonce;
    }
    if ((other.flags & 0x00000008) == 0x00000008) {
      setTimestamp(other.timestamp);
    }
    if ((other.flags & 0x00000010) == 0x00000010) {
      setMode(other.mode);
    }
    if ((other.flags & 0x00000020) == 0x00000020) {
      flags |= 0x00000020;
      verbose = other.verbose;
    }
    if ((other.flags & 0x00000040) == 0x00000040) {
      flags |= 0x00000040;
      label = other.label;
    }
    if ((other.flags & 0x00000080) == 0x00000080) {
      flags |= 0x00000080;
      compressed = other.compressed;
    }
    if ((other.flags & 0x00000100) == 0x00000100) {
      flags |= 0x00000100;
      encrypted = other.encrypted;
    }
    if ((other.flags & 0x00000200) == 0x00000200) {
      flags |= 0x00000200;
      alias = other.alias;
    }
    if ((other.flags & 0x00000400) == 0x00000400) {
      flags |= 0x00000400;
      host = other.host;
    }
    if ((other.flags & 0x00000800) == 0x00000800) {
      flags |= 0x00000800;
      path = other.path;
    }
    if ((other.flags & 0x00001000) == 0x00001000) {
      flags |= 0x00001000;
      token = other.token;
    }
    if ((other.flags & 0x00002000) == 0x00002000) {
      flags |= 0x00002000;
      salt = other.salt;
    }
    if ((other.flags & 0x00004000) == 0x00004000) {
      setRetries(other.retries);
    }
    if ((other.flags & 0x00008000) == 0x00008000) {
      flags |= 0x00008000;
      tag = other.tag;
    }
    // If this list is empty, the other message's list is adopted by reference and the ownership
    // bit is cleared, so a later append copies instead of changing that message. Otherwise the
    // other list is appended to this one: [a] merged with [b,c] gives [a,b,c].
    if (!other.items_.isEmpty()) {
       if (items_.isEmpty()) {
         items_ = other.items_;
         flags = (flags & ~0x00010000);
       } else {
         ensureItemsMutable();
         items_.addAll(other.items_);
       }
    }
    if (!other.extras_.isEmpty()) {
       if (extras_.isEmpty()) {
         extras_ = other.extras_;
         flags = (flags & ~0x00020000);
       } else {
         ensureExtrasMutable();
         extras_.addAll(other.extras_);
       }
    }
    return this;
  }

  @Override
  public final boolean e() {
    return true;
  }
  
  @Override
  public final com.appbrain.b.b a() {
    return internalClone();
  }

  @Override
  public final l b() {
    return internalClone();
  }

  @Override
  public final t c() {
    return build();
  }

  @Override
  public final Object clone() {
    return internalClone();
  }


  /**
   * Builds a partial message from the current state and merges it into a fresh builder. As a side
   * effect, this builder's lists are frozen, so both builders share them until one of them copies.
   */
  public final SettingsBuilder internalClone() {
    return new SettingsBuilder().mergeFrom(buildPartial());
  }
  public final SettingsMessage build() {
    SettingsMessage result = buildPartial();
    if (!result.e()) {
      throw new ab();
    }
    return result;
  }

  
  /**
   * Every field value is copied whether or not its bit is set. Only the presence bits 0x1 to
   * 0x8000 reach the message. For example, flags 0x10011 becomes message flags 0x11.
   */
  private SettingsMessage buildPartial() {
    SettingsMessage result = new SettingsMessage('\0');
    int from_flags = flags;
    int to_flags = 0;
    if ((from_flags & 0x00000001) == 0x00000001) {
      to_flags |= 0x00000001;
    }
    result.name = name;
    if ((from_flags & 0x00000002) == 0x00000002) {
      to_flags |= 0x00000002;
    }
    result.secret = secret;
    if ((from_flags & 0x00000004) == 0x00000004) {
      to_flags |= 0x00000004;
    }
    result.nonce = nonce;
    if ((from_flags & 0x00000008) == 0x00000008) {
      to_flags |= 0x00000008;
    }
    result.timestamp = timestamp;
    if ((from_flags & 0x00000010) == 0x00000010) {
      to_flags |= 0x00000010;
    }
    result.mode = mode;
    if ((from_flags & 0x00000020) == 0x00000020) {
      to_flags |= 0x00000020;
    }
    result.verbose = verbose;
    if ((from_flags & 0x00000040) == 0x00000040) {
      to_flags |= 0x00000040;
    }
    result.label = label;
    if ((from_flags & 0x00000080) == 0x00000080) {
      to_flags |= 0x00000080;
    }
    result.compressed = compressed;
    if ((from_flags & 0x00000100) == 0x00000100) {
      to_flags |= 0x00000100;
    }
    result.encrypted = encrypted;
    if ((from_flags & 0x00000200) == 0x00000200) {
      to_flags |= 0x00000200;
    }
    result.alias = alias;
    if ((from_flags & 0x00000400) == 0x00000400) {
      to_flags |= 0x00000400;
    }
    result.host = host;
    if ((from_flags & 0x00000800) == 0x00000800) {
      to_flags |= 0x00000800;
    }
    result.path = path;
    if ((from_flags & 0x00001000) == 0x00001000) {
      to_flags |= 0x00001000;
    }
    result.token = token;
    if ((from_flags & 0x00002000) == 0x00002000) {
      to_flags |= 0x00002000;
    }
    result.salt = salt;
    if ((from_flags & 0x00004000) == 0x00004000) {
      to_flags |= 0x00004000;
    }
    result.retries = retries;
    if ((from_flags & 0x00008000) == 0x00008000) {
      to_flags |= 0x00008000;
    }
    result.tag = tag;
    // Wraps the owned list as unmodifiable and clears the ownership bit, so the message and the
    // builder share it. A later append on the builder copies it first, which leaves the message's
    // list unchanged.
    if ((flags & 0x00010000) == 0x00010000) {
      items_ = Collections.unmodifiableList(items_);
      flags = (flags & ~0x00010000);
    }
    result.items_ = items_;
    if ((flags & 0x00020000) == 0x00020000) {
      extras_ = Collections.unmodifiableList(extras_);
      flags = (flags & ~0x00020000);
    }
    result.extras_ = extras_;
    result.flags = to_flags;
    return result;
  }
}
