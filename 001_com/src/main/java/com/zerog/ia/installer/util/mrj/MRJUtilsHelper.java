/*
 * Emulates the old Mac folder and file-type helpers with plain Java: a fixed table of folder type
 * codes resolves to standard macOS paths through getStandardFolderForOSType, which both findFolder
 * overloads call before checking that the folder exists. File type and creator queries throw
 * UnsupportedOperationException, the default-type setters do nothing, and OSTypeToInt packs a
 * short string into an int. All members are static and the private constructor prevents instances.
 */
package com.zerog.ia.installer.util.mrj;

import java.io.File;
import java.io.FileNotFoundException;

public class MRJUtilsHelper {
   /**
    * Each constant wraps a fixed int code; only some are recognised by getStandardFolderForOSType,
    * so findFolder throws for the rest, such as kStartupFolderType or kCachedDataFolderType.
    */
   public static final MRJOSType kSystemFolderType = new MRJOSType(1835098995);
   public static final MRJOSType kApplicationsFolderType = new MRJOSType(1634758771);
   public static final MRJOSType kDesktopFolderType = new MRJOSType(1684370283);
   public static final MRJOSType kTrashFolderType = new MRJOSType(1953657704);
   public static final MRJOSType kWhereToEmptyTrashFolderType = new MRJOSType(1701671028);
   public static final MRJOSType kPrintMonitorDocsFolderType = new MRJOSType(1886547572);
   public static final MRJOSType kStartupFolderType = new MRJOSType(1937011316);
   public static final MRJOSType kShutdownFolderType = new MRJOSType(1936221286);
   public static final MRJOSType kAppleMenuFolderType = new MRJOSType(1634561653);
   public static final MRJOSType kControlPanelFolderType = new MRJOSType(1668575852);
   public static final MRJOSType kExtensionFolderType = new MRJOSType(1702392942);
   public static final MRJOSType kFontsFolderType = new MRJOSType(1718578804);
   public static final MRJOSType kPreferencesFolderType = new MRJOSType(1886545254);
   public static final MRJOSType kChewableItemsFolderType = new MRJOSType(1718382196);
   public static final MRJOSType kTemporaryFolderType = new MRJOSType(1952804208);
   public static final MRJOSType kCachedDataFolderType = new MRJOSType(1667326824);
   public static final MRJOSType kDocumentsFolderType = new MRJOSType(1685021555);

   /**
    * Matches osType by equals against the constants in this order and returns null for any type
    * not listed. Only Preferences and Fonts depend on domainType: 0 means the root, so Fonts gives
    * /Library/Fonts, while any other value uses user.home. Desktop and Documents always sit under
    * user.home, and the temporary, chewable and trash types all map to java.io.tmpdir.
    */
   private static File getStandardFolderForOSType(MRJOSType osType, short domainType) {
      String baseDir = domainType == 0 ? "/" : System.getProperty("user.home");
      if (osType.equals(kDesktopFolderType)) {
         return new File(System.getProperty("user.home"), "Desktop");
      } else if (osType.equals(kDocumentsFolderType)) {
         return new File(System.getProperty("user.home"), "Documents");
      } else if (osType.equals(kApplicationsFolderType)) {
         return new File("/Applications");
      } else if (osType.equals(kPreferencesFolderType)) {
         return new File(baseDir, "Library/Preferences");
      } else if (osType.equals(kFontsFolderType)) {
         return new File(baseDir, "Library/Fonts");
      } else if (osType.equals(kTemporaryFolderType) || osType.equals(kChewableItemsFolderType)) {
         return new File(System.getProperty("java.io.tmpdir"));
      } else if (osType.equals(kTrashFolderType)) {
         return new File(System.getProperty("java.io.tmpdir"));
      } else if (osType.equals(kSystemFolderType)) {
         return new File("/System");
      }
      return null;
   }

   private MRJUtilsHelper() {
   }

   public static File findFolder(MRJOSType folderType) throws MRJUtilsHelperException, FileNotFoundException {
      // This overload always uses domain 1, so kFontsFolderType resolves to
      // user.home/Library/Fonts.
      File folder = getStandardFolderForOSType(folderType, (short)1);
      // Unknown types and paths that do not exist on disk both end in FileNotFoundException; no
      // folder is created.
      if (folder == null || !folder.exists()) {
         throw new FileNotFoundException("Could not find folder for OSType: " + folderType);
      }
      return folder;
   }

   public static File findFolder(short domainType, MRJOSType folderType) throws MRJUtilsHelperException, FileNotFoundException {
      File folder = getStandardFolderForOSType(folderType, domainType);
      if (folder == null || !folder.exists()) {
         throw new FileNotFoundException("Could not find folder for OSType: " + folderType + " in domain: " + domainType);
      }
      return folder;
   }

   public static MRJOSType getFileType(File file) throws MRJUtilsHelperException {
      // UnsupportedOperationException is unchecked, so callers catching only
      // MRJUtilsHelperException will not catch it.
      throw new UnsupportedOperationException("getFileType is not supported on modern Java/macOS.");
   }

   public static void setFileType(File file, MRJOSType fileType) throws MRJUtilsHelperException {
      throw new UnsupportedOperationException("setFileType is not supported on modern Java/macOS.");
   }

   public static void setFileCreator(File file, MRJOSType creator) throws MRJUtilsHelperException {
      throw new UnsupportedOperationException("setFileCreator is not supported on modern Java/macOS.");
   }

   public static void setFileTypeAndCreator(File file, MRJOSType fileType, MRJOSType creator) throws MRJUtilsHelperException {
      throw new UnsupportedOperationException("setFileTypeAndCreator is not supported on modern Java/macOS.");
   }

   public static void setDefaultFileType(MRJOSType fileType) {
   }

   public static void setDefaultFileCreator(MRJOSType creator) {
   }

   public static MRJOSType getFileCreator(File file) throws MRJUtilsHelperException {
      throw new UnsupportedOperationException("getFileCreator is not supported on modern Java/macOS.");
   }

   /**
    * Packs up to four characters into an int, big-endian, with a shorter string right-aligned so
    * its leading bytes stay zero; an empty string gives 0, a longer one keeps its first four
    * characters, and each character contributes only its low eight bits.
    */
   public static int OSTypeToInt(String osType) {
      int value = 0;
      byte[] bytes = {0, 0, 0, 0};

      int length = osType.length();
      if (length > 0) {
         if (length > 4) {
            length = 4;
         }
         // right-align the characters in the four byte buffer
         osType.getBytes(0, length, bytes, 4 - length);
      }

      for (int i = 0; i < bytes.length; i++) {
         if (i > 0) {
            value <<= 8;
         }
         // Masking with 255 keeps bytes above 127 from sign-extending. Example: "ab" fills the
         // buffer as {0, 0, 97, 98} and yields 97 * 256 + 98 = 24930.
         value |= bytes[i] & 255;
      }

      return value;
   }
}
