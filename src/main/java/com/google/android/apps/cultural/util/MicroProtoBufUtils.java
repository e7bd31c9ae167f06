/*
 * Reads a micro proto message's declared fields whose names end in an underscore and treats them
 * as its proto fields, for structural equality, hashing, copying and a readable dump. equal and
 * getHashCode walk those fields recursively into nested messages. toString drives protoToString,
 * which hands each field to fieldToString. That method sends nested messages back into
 * protoToString, lists into fieldsToString, and scalars into valueToString. Singular fields are
 * printed only when a matching has-flag field reads true, while list elements are always printed.
 */
package com.google.android.apps.cultural.util;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import com.google.protos.micro.cultural;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for micro protocol buffers.
 *
 * -  Takes special care of possible null values in the proto buf hierarchy.
 * -  Verifies (equals, hashCode) and prints the proto buffer tree structure correctly.
 *
 */
public class MicroProtoBufUtils {

  private static final String TAG = "ProtoBufUtils";

  private static final boolean DEBUG = false;

  /** Returned when we can't convert an enum value to a name. */
  public static final int UNDEFINED_ENUM = -1;

  /**
   * Number of lines per chunk produced by {@link #toSplittedString(MessageMicro)}.
   */
  private static final int MAX_LINE = 300;

  /**
   * Keys take the form fully qualified class name, '#', then the field name without its
   * underscore, as built by getString; a listed field's value prints as its first four characters
   * followed by XXXXXXXX.
   */
  private static final ArrayList<String> OBFUSCATE_FIELDS = new ArrayList<String>();

  private static final Splitter NEW_LINE_SPLITTER = Splitter.on('\n');
  private static final Joiner JOINER = Joiner.on('\n');

  /**
   * Merges src's serialized bytes into dst and returns dst, so dst is modified and any values it
   * already held are merged with src's rather than replaced; on a parse failure dst comes back
   * without an exception.
   */
  public static <T extends MessageMicro> T copyOf(T src, T dst) {
    T copy = dst;
    try {
      copy = (T) dst.mergeFrom(src.toByteArray());
    } catch (InvalidProtocolBufferMicroException e) {
      if (DEBUG) e.printStackTrace();
    }
    return copy;
  }


  public static boolean equal(Object a, Object b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }

    if (!(a instanceof MessageMicro && b instanceof MessageMicro)) {
      return Objects.equal(a, b);
    }

    MessageMicro ma = (MessageMicro) a;
    MessageMicro mb = (MessageMicro) b;
    // Compares class names rather than Class objects, so messages of the same name loaded by
    // different class loaders still count as the same type.
    if (!ma.getClass().getName().equals(mb.getClass().getName())) {
      return false;
    }

    try {
      for (Field field : getProtoFields(ma)) {
        Object v1 = field.get(ma);
        Object v2 = field.get(mb);

        if (v1 instanceof MessageMicro) {
          if (equal(v1, v2)) {
            continue;
          } else {
            return false;
          }
        }
        // Repeated fields are compared element by element with equal, so nested messages inside
        // lists also compare structurally, and element order matters.
        if (v1 instanceof List) {
          List<?> l1 = (List<?>) v1;
          List<?> l2 = (List<?>) v2;
          if (l1.size() != l2.size()) {
            return false;
          }
          for (int i = 0; i < l1.size(); i++) {
            if (equal(l1.get(i), l2.get(i))) {
              continue;
            } else {
              return false;
            }
          }
          continue;
        }
        if (!Objects.equal(v1, v2)) {
          return false;
        }
      }
      return true;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Folds each non-null field into a running hash that starts at 1 and is multiplied by 31 per
   * field, recursing into nested messages, while lists add their own hashCode. Null fields are
   * skipped without the multiply, so two set fields a and b give (31 + h(a)) * 31 + h(b).
   */
  public static int getHashCode(MessageMicro m) {
    int hashcode = 1;
    try {
      for (Field field : getProtoFields(m)) {
        Object value = field.get(m);
        if (value != null) {
          if (value instanceof MessageMicro) {
            hashcode = hashcode * 31 + getHashCode((MessageMicro) value);
          } else {
            hashcode = hashcode * 31 + value.hashCode();
          }
        }
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return hashcode;
  }

  public static List<String> toSplittedString(MessageMicro messageMicro) {
    List<String> result = new ArrayList<String>();
    String string = toString(messageMicro);

    List<String> lines = Lists.newArrayList(NEW_LINE_SPLITTER.split(string));
    for (int i = 0; i < lines.size() / MAX_LINE; i++) {
      result.add(JOINER.join(lines.subList(i * MAX_LINE, (i + 1) * MAX_LINE)));
    }

    // Always appends the remainder chunk; when the line count is an exact multiple of 300, this
    // chunk is an empty string.
    result.add(JOINER.join(lines.subList(lines.size() - lines.size() % MAX_LINE, lines.size())));

    return result;
  }

  public static String toString(MessageMicro proto, int maxLength) {
    String string = toString(proto);
    return string.substring(0, Math.min(string.length(), maxLength));
  }

  /**
   * Prints the proto buffer as a human readable string.
   */
  public static String toString(MessageMicro proto) {
    String string;
    if (proto == null) {
      string = "null";
    } else {
      StringBuffer sb = new StringBuffer();
      protoToString(sb, "", proto.getClass().getSimpleName(), proto);
      string = sb.toString();
    }
    return string;
  }

  private static String getString(Class<? extends MessageMicro> clazz, String fieldName) {
    return clazz.getName() + "#" + fieldName;
  }

  /**
   * Writes "name {", then each proto field indented one space deeper, then the closing brace, each
   * on its own line; a reflection failure appends an error note in place of the closing brace.
   */
  private static void protoToString(StringBuffer sb, String spacing, String fieldName,
      MessageMicro proto) {
    try {
      sb.append(spacing).append(fieldName);
      sb.append(" {");
      sb.append("\n");

      ArrayList<Field> protoFields = getProtoFields(proto);
      for (Field field : protoFields) {
        Object fieldValue = field.get(proto);
        fieldToString(sb, spacing + " ", proto, field, fieldValue);
      }
      sb.append(spacing).append("}\n");
    } catch (IllegalArgumentException pe) {
      sb.append("Unable to print proto buffer " + pe);
      pe.printStackTrace();
    } catch (IllegalAccessException pe) {
      sb.append("Unable to print proto buffer " + pe);
      pe.printStackTrace();
    }
  }

  /**
   * Only fields declared on the message's own class whose names end in '_' are used, so inherited
   * fields are not seen; each one is made accessible so private values can be read.
   */
  private static ArrayList<Field> getProtoFields(MessageMicro proto) {
    ArrayList<Field> protoFields = new ArrayList<Field>();
    Field fields[] = proto.getClass().getDeclaredFields();
    for (Field field : fields) {
      if (field.getName().endsWith("_")) {
        field.setAccessible(true);
        protoFields.add(field);
      }
    }
    return protoFields;
  }

  private static String getFieldName(Field field) {
    String name = field.getName();
    return name.substring(0, name.length() - 1);
  }

  /**
   * Derives the has-flag name from the field name, so title_ becomes hasTitle; a missing or
   * unreadable flag yields false, which leaves the field out of the dump.
   */
  private static boolean hasFieldValue(MessageMicro proto, Field field) {
    boolean value = false;
    try {
      String name = field.getName();
      String hasName = "has" + Character.toUpperCase(name.charAt(0))
          + name.substring(1, name.length() - 1);
      Field has = proto.getClass().getDeclaredField(hasName);
      has.setAccessible(true);
      value = (Boolean) has.get(proto);
    } catch (NoSuchFieldException e) {
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    }
    return value;
  }

  private static void fieldToString(StringBuffer sb, String spacing, MessageMicro proto,
      Field field, Object fieldValue) {
    // Nested messages and scalars print only when their has-flag is set, while lists skip that
    // check.
    if (fieldValue instanceof MessageMicro) {
      if (hasFieldValue(proto, field)) {
        protoToString(sb, spacing, getFieldName(field), (MessageMicro) fieldValue);
      }
    } else if (fieldValue instanceof List) {
      fieldsToString(sb, spacing, proto, field, (List<?>) fieldValue);
    } else {
      if (hasFieldValue(proto, field)) {
        sb.append(spacing).append(getFieldName(field)).append(":");
        valueToString(sb, proto, getFieldName(field), fieldValue);
        sb.append("\n");
      }
    }
  }

  /**
   * Each list element is printed as its own entry under the same field name, so a repeated field
   * with three items prints three lines or blocks.
   */
  private static void fieldsToString(StringBuffer sb, String spacing, MessageMicro proto,
      Field field, List<?> list) {
    for (Object value : list) {
      if (value instanceof MessageMicro) {
        protoToString(sb, spacing, getFieldName(field), (MessageMicro) value);
      } else {
        sb.append(spacing).append(getFieldName(field)).append(":");
        valueToString(sb, proto, getFieldName(field), value);
        sb.append("\n");
      }
    }
  }

  private static void valueToString(StringBuffer sb, MessageMicro proto, String fieldName,
      Object value) {
    // Bytes print only their length, for example bytes[16], and integers go through
    // getIntFieldValue to get a possible label.
    String string = "null";
    if (value == null) {
      string = "null";
    } else if (value instanceof ByteStringMicro) {
      string = "bytes[" + ((ByteStringMicro) value).size() + "]";
    } else if (value instanceof Integer) {
      string = getIntFieldValue(proto, fieldName, value);
    } else {
      string = value.toString();
    }

    if (OBFUSCATE_FIELDS.contains(getString(proto.getClass(), fieldName))) {
      sb.append(string.substring(0, Math.min(4, string.length()))).append("XXXXXXXX");
    } else {
      sb.append(string);
    }
  }

  /**
   * Only the eventType field of cultural.logs.Event gets a label from DebugEnumUtils; every other
   * integer prints as its number.
   */
  private static String getIntFieldValue(MessageMicro proto, String fieldName, Object value) {
    if (proto instanceof cultural.logs.Event && fieldName.equals("eventType")) {
      return DebugEnumUtils.getEventEnumLabel((Integer) value);
    }
    return value.toString();
  }
}
