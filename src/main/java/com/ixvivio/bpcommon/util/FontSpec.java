/*
 * Describes one selectable font: asset paths for its regular, bold and light weights, plus two
 * flags. The flags make the Typefaces getters use platform defaults (systemDefault) or user font
 * files (custom) instead of the paths. Each constructor sets at most one flag, and the three-path
 * form leaves both false.
 */
package com.ixvivio.bpcommon.util;

public final class FontSpec {
   final String lightPath;
   final String boldPath;
   final String regularPath;
   final boolean systemDefault;
   final boolean custom;

   public FontSpec(String regularPath, String boldPath, String lightPath) {
      this(regularPath, boldPath, lightPath, false);
   }

   public FontSpec(String regularPath, String boldPath, String lightPath, boolean systemDefault) {
      this.lightPath = lightPath;
      this.boldPath = boldPath;
      this.regularPath = regularPath;
      this.systemDefault = systemDefault;
      this.custom = false;
   }

   // The byte parameter only selects this constructor, which marks a user-supplied font.
   public FontSpec(String regularPath, String boldPath, String lightPath, byte marker) {
      this.lightPath = lightPath;
      this.boldPath = boldPath;
      this.regularPath = regularPath;
      this.systemDefault = false;
      this.custom = true;
   }
}
