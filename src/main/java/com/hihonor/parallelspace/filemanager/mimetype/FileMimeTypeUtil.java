/*
 * Resolves a file path or File to a MimeType entry by its extension, and maps MIME strings back to
 * entries; each entry holds a category number, an icon resource and a MIME string. A static block
 * runs once when the class loads and fills two lookup maps through addFileMimeType: one keyed by
 * the upper-cased extension and one keyed by the MIME string. It also builds a set of the MIME
 * strings registered with category 2. getFileMimeType takes the text after the last dot,
 * upper-cases it and looks it up; getIconByFile and getMimeTypeObject feed File paths into it, and
 * getRealDrmMimeType re-resolves an entry through the MIME-keyed map. Lookup misses return one
 * shared fallback entry with category 10, the unknown icon and a null MIME string.
 */
package com.hihonor.parallelspace.filemanager.mimetype;

import android.text.TextUtils;

import com.hihonor.parallelspace.R;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import parallel.FileHelper;

/**
 * get mime type.
 *
 */
public class FileMimeTypeUtil {
    /**
     * Public numeric type codes, passed as the extension argument of the registrations in the
     * static block. The values are distinct and grouped in blocks (1–14, 21–40, 50–58, 70–100,
     * 110–120, 130, 135), and several registrations share one code; DNG, NEF and SVG, for example,
     * all pass FILE_TYPE_JPEG.
     */
    public static final int FILE_TYPE_PNG = 1;
    public static final int FILE_TYPE_JPG = 2;
    public static final int FILE_TYPE_JPEG = 3;
    public static final int FILE_TYPE_GIF = 4;
    public static final int FILE_TYPE_BMP = 5;
    public static final int FILE_TYPE_ICO = 6;
    public static final int FILE_TYPE_RAW = 7;
    public static final int FILE_TYPE_TIF = 8;
    public static final int FILE_TYPE_WEBP = 9;
    public static final int FILE_TYPE_HEIC = 10;
    public static final int FILE_TYPE_MPO = 11;
    public static final int FILE_TYPE_WBMP = 12;
    public static final int FILE_TYPE_CR2 = 13;
    public static final int FILE_TYPE_PSD = 14;
    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_AVI = 22;
    public static final int FILE_TYPE_MP2TS = 23;
    public static final int FILE_TYPE_MOV = 24;
    public static final int FILE_TYPE_RM = 25;
    public static final int FILE_TYPE_RMVB = 26;
    public static final int FILE_TYPE_FLV = 27;
    public static final int FILE_TYPE_MKV = 28;
    public static final int FILE_TYPE_M4U = 29;
    public static final int FILE_TYPE_WMV = 30;
    public static final int FILE_TYPE_ASF = 31;
    public static final int FILE_TYPE_RV = 32;
    public static final int FILE_TYPE_DIVX = 33;
    public static final int FILE_TYPE_3GPP = 34;
    public static final int FILE_TYPE_M4V = 35;
    public static final int FILE_TYPE_F4V = 36;
    public static final int FILE_TYPE_WEBM = 37;
    public static final int FILE_TYPE_3GPP2 = 38;
    public static final int FILE_TYPE_MP2PS = 39;
    public static final int FILE_TYPE_K3G = 40;
    public static final int FILE_TYPE_MP3 = 70;
    public static final int FILE_TYPE_WAV = 71;
    public static final int FILE_TYPE_AAC = 72;
    public static final int FILE_TYPE_RAM = 73;
    public static final int FILE_TYPE_APE = 74;
    public static final int FILE_TYPE_WMA = 75;
    public static final int FILE_TYPE_AU = 76;
    public static final int FILE_TYPE_FLAC = 77;
    public static final int FILE_TYPE_MP2 = 78;
    public static final int FILE_TYPE_RA = 79;
    public static final int FILE_TYPE_AC3 = 80;
    public static final int FILE_TYPE_OGG = 81;
    public static final int FILE_TYPE_AMR = 82;
    public static final int FILE_TYPE_M4A = 83;
    public static final int FILE_TYPE_MP4A = 84;
    public static final int FILE_TYPE_AIFF = 85;
    public static final int FILE_TYPE_MMF = 86;
    public static final int FILE_TYPE_AWB = 87;
    public static final int FILE_TYPE_MKA = 88;
    public static final int FILE_TYPE_QCP = 89;
    public static final int FILE_TYPE_MPGA = 90;
    public static final int FILE_TYPE_MXMF = 91;
    public static final int FILE_TYPE_MID = 92;
    public static final int FILE_TYPE_SMF = 93;
    public static final int FILE_TYPE_IMY = 94;
    public static final int FILE_TYPE_M3U = 95;
    public static final int FILE_TYPE_PLS = 96;
    public static final int FILE_TYPE_WPL = 97;
    public static final int FILE_TYPE_RM_AUDIO = 98;
    public static final int FILE_TYPE_MP4_AUDIO = 99;
    public static final int FILE_TYPE_3GPP_AUDIO = 100;
    public static final int FILE_TYPE_MS_WORD = 50;
    public static final int FILE_TYPE_MS_POWERPOINT = 52;
    public static final int FILE_TYPE_MS_EXCEL = 53;
    public static final int FILE_TYPE_PDF = 54;
    public static final int FILE_TYPE_HTML = 55;
    public static final int FILE_TYPE_XML = 56;
    public static final int FILE_TYPE_TEXT = 57;
    public static final int FILE_TYPE_MORE_TEXT = 58;
    public static final int FILE_TYPE_ZIP = 110;
    public static final int FILE_TYPE_RAR = 111;
    public static final int FILE_TYPE_JAR = 112;
    public static final int FILE_TYPE_GZ = 113;
    public static final int FILE_TYPE_TAR = 114;
    public static final int FILE_TYPE_Z = 115;
    public static final int FILE_TYPE_7Z = 116;
    public static final int FILE_TYPE_BZ = 117;
    public static final int FILE_TYPE_BZ2 = 118;
    public static final int FILE_TYPE_TGZ = 119;
    public static final int FILE_TYPE_XMIND = 120;
    public static final int FILE_TYPE_APK = 130;
    public static final int FILE_TYPE_VCF = 135;
    /**
     * Searched with lastIndexOf, so only the text after the final dot counts as the extension:
     * "a.tar.gz" yields "GZ".
     */
    private static final String LAST_INDEX_STR = ".";
    /**
     * Used both as the key the MP3 entry is registered under and as the key getRealDrmMimeType
     * falls back to, so the two uses stay tied to one string.
     */
    private static final String MIME_TYPE_MP3 = "MP3";
    /**
     * An unregistered MIME string containing this substring is sent to the MP3 entry in
     * getRealDrmMimeType; "audio/mpeg3" is not registered, so it takes that path.
     */
    private static final String MIME_TYPE_KEY_WORD = "mpeg3";
    /**
     * Shared fallback returned for every failed lookup: category 10, the unknown icon and a null
     * MIME string. Each miss returns this same instance, so code reading getMimeType from a result
     * has to expect null.
     */
    private static final MimeType CONST_MIME_TYPE =
            new MimeType(10, R.drawable.icon_unknow, null);
    /**
     * Upper-cased extension to entry. A later registration with the same key replaces the earlier
     * one, so M4A ends on the "audio/mp4" entry, HEIC on the "image/heic" one, and MPO on the
     * category-9 entry with the unknown icon.
     */
    private static final Map<String, MimeType> FILE_MIME_TYPE_MAP = new HashMap<>(64);
    /**
     * MIME string to entry. Many extensions share a MIME string and HashMap.put keeps the last one
     * registered: "audio/x-mpeg" maps to the MP3 entry rather than MP2's, "text/plain" to INI's,
     * "image/jpeg" to JPE's and "application/octet-stream" to XMIND's.
     */
    private static final Map<String, MimeType> MIME_TYPE_MAP = new HashMap<>(64);
    /**
     * MIME strings of every category-2 registration; as a set it holds each string once, so the
     * OOXML word-processing string added by DOCX, DOCM and DOTM appears a single time.
     */
    private static final HashSet<String> DOC_MIME_TYPES_SET = new HashSet<>(64);
    /**
     * Skips the dot itself when taking the extension substring.
     */
    private static final int DEFAULT_START_OFFSET = 1;
    /**
     * Passed as the code for registrations with no specific type, such as MSG, EXE and BIN.
     */
    private static final int FILE_TYPE_UNKNOWN = -1;

    /**
     * The class has only static state and methods; the private constructor stops instances being
     * created from outside it.
     */
    private FileMimeTypeUtil() {
    }

    /**
     * addFileMime.
     *
     * @param fileType  fileType
     * @param category  category
     * @param extension extension
     * @param drawableRes drawableRes
     * @param fileMineType fileMineType
     */
    private static void addFileMimeType(String fileType, int category, int extension, int drawableRes,
                                        String fileMineType) {
        // Entries with a null or empty extension or MIME string are dropped, so neither map holds
        // an empty key and every stored entry was built with a non-empty MIME string.
        if (TextUtils.isEmpty(fileType) || TextUtils.isEmpty(fileMineType)) {
            return;
        }
        // Both maps receive this one object, so until a later registration replaces a key, lookups
        // by extension and by MIME string return the same instance.
        MimeType item = new MimeType(category, drawableRes, fileMineType);
        FILE_MIME_TYPE_MAP.put(fileType, item);
        // Overwrites any earlier entry with this MIME string, so the order of calls in the static
        // block decides which extension's entry a MIME lookup returns.
        MIME_TYPE_MAP.put(fileMineType, item);

        // category 2 holds the document types
        if (category == 2) {
            DOC_MIME_TYPES_SET.add(fileMineType);
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes elements changes what
     * every later caller sees.
     */
    public static HashSet<String> getDocMimeTypeSet() {
        return DOC_MIME_TYPES_SET;
    }

    /**
     * getFileMime.
     *
     * @param path       path
     * @param isSurfable isSurfable
     * @return MimeType
     */
    public static MimeType getFileMimeType(String path, boolean isSurfable) {
        // Null, empty or all-whitespace paths go straight to the fallback; trim is used only for
        // this test, and the untrimmed path is what gets parsed below.
        if ((path == null) || path.trim().isEmpty()) {
            return CONST_MIME_TYPE;
        }
        int lastIndex = path.lastIndexOf(LAST_INDEX_STR);
        // With no dot there is no extension. The dot may also sit in a directory name:
        // "/data/v1.2/readme" gives "2/README", which matches no key, so that path also ends on
        // the fallback.
        if (lastIndex < 0) {
            return CONST_MIME_TYPE;
        }
        // Locale.ROOT keeps keys matchable under any device locale; under a Turkish default locale
        // "ini".toUpperCase() would give "İNI" and miss "INI". Example: "/sdcard/Photo.Jpg" gives
        // "Jpg" and then "JPG". A trailing dot, as in "notes.", yields "", which is never a key.
        String fileType = path.substring(lastIndex + DEFAULT_START_OFFSET).toUpperCase(Locale.ROOT);
        MimeType item = FILE_MIME_TYPE_MAP.get(fileType);
        // With isSurfable set, a found entry is re-resolved through its MIME string, which can
        // swap it for the last entry registered under that string. "clip.mp2" finds MP2's entry,
        // whose "audio/x-mpeg" then returns the MP3 entry; "a.xml" ends at the INI entry.
        if (isSurfable) {
            if (item == null) {
                return CONST_MIME_TYPE;
            }
            // getRealDrmMimeType returns null only for a null MIME string, so only then is the
            // extension entry kept; an unmatched non-null string yields the fallback instead.
            MimeType drmMimeType = getRealDrmMimeType(item.getMimeType());
            return (drmMimeType == null) ? item : drmMimeType;
        } else {
            // Without isSurfable the extension entry is returned as registered, or the fallback
            // when the extension is unknown.
            return (item == null) ? CONST_MIME_TYPE : item;
        }
    }

    /**
     * getIconByFile.
     *
     * @param file file
     * @return icon resource id
     */
    public static int getIconByFile(File file) {
        // file must be non-null here because exists() is called on it directly, unlike
        // getMimeTypeObject, which checks for null first.
        if (file.exists()) {
            // Existing directories get the folder icon. Existing files go through
            // getMimeTypeObject, which repeats the existence and directory checks before resolving
            // by path.
            return file.isDirectory() ? R.drawable.icon_folder :
                    getMimeTypeObject(file).getResID();
        } else {
            // A file that does not exist still gets an icon from its name alone; a deleted
            // "report.pdf" resolves to the PDF icon.
            String path = FileHelper.getPathSafely(file);
            return getFileMimeType(path, false).getResID();
        }
    }

    /**
     * getMimeTypeObject.
     *
     * @param file file
     * @return MimeType
     */
    public static MimeType getMimeTypeObject(File file) {
        // Null input returns the fallback instead of throwing.
        if (file == null) {
            return CONST_MIME_TYPE;
        }
        // Only existing non-directory files are resolved. Missing paths and directories both get
        // the fallback, even a directory named like "photos.zip".
        if (!file.exists() || file.isDirectory()) {
            return CONST_MIME_TYPE;
        }
        // Resolution uses the path name only, with isSurfable false; the file's contents are not
        // read.
        return getFileMimeType(FileHelper.getPathSafely(file), false);
    }

    /**
     * getRealDrmMimeType.
     *
     * @param fileMimeType fileMimeType
     * @return MimeType
     */
    public static MimeType getRealDrmMimeType(String fileMimeType) {
        // The only case where this method returns null; getFileMimeType depends on it to keep the
        // extension entry.
        if (fileMimeType == null) {
            return null;
        }
        // Exact, case-sensitive match against the registered MIME strings, so "Image/JPEG" misses.
        MimeType item = MIME_TYPE_MAP.get(fileMimeType);
        // Unregistered strings containing "mpeg3", such as "audio/mpeg3" or "audio/x-mpeg3", go to
        // the MP3 entry; "audio/mpeg" is registered by MPGA and never reaches this branch.
        if (item == null && fileMimeType.contains(MIME_TYPE_KEY_WORD)) {
            item = FILE_MIME_TYPE_MAP.get(MIME_TYPE_MP3);
        }
        // Any other unmatched string gets the shared fallback entry, not null.
        return (item == null) ? CONST_MIME_TYPE : item;
    }

    static {
        // Static initializers run in source order, so this block runs after the maps and set above
        // exist; placed before those fields it would find them null. Later calls overwrite earlier
        // keys in both maps, so the order of the calls below decides the final lookups.
        addFileMimeType("3GPP2", 4, FILE_TYPE_3GPP2, R.drawable.category_icon_video, "audio/3gpp2");
        addFileMimeType("IMY", 5, FILE_TYPE_IMY, R.drawable.icon_audio_music, "audio/imelody");
        addFileMimeType("AAC", 5, FILE_TYPE_AAC, R.drawable.icon_audio_music, "audio/aac");
        addFileMimeType("AMR", 5, FILE_TYPE_AMR, R.drawable.icon_audio_music, "audio/amr");
        addFileMimeType("MID", 5, FILE_TYPE_MID, R.drawable.icon_audio_music, "audio/midi");
        addFileMimeType("MPGA", 5, FILE_TYPE_MPGA, R.drawable.icon_audio_music, "audio/mpeg");
        addFileMimeType("MXMF", 5, FILE_TYPE_MXMF, R.drawable.icon_audio_music, "audio/mobile-xmf");
        addFileMimeType("RMVB", 4, FILE_TYPE_RMVB, R.drawable.category_icon_video, "video/x-pn-realvideo");
        // RTTTL, RTX and XMF reuse MID's MIME string and type code; each call replaces the
        // "audio/midi" entry in the MIME map, and XMF, registered last, is the one a MIME lookup
        // returns.
        addFileMimeType("RTTTL", 5, FILE_TYPE_MID, R.drawable.icon_audio_music, "audio/midi");
        addFileMimeType("RTX", 5, FILE_TYPE_MID, R.drawable.icon_audio_music, "audio/midi");
        addFileMimeType("SMF", 5, FILE_TYPE_SMF, R.drawable.icon_audio_music, "audio/sp-midi");
        addFileMimeType("WAV", 5, FILE_TYPE_WAV, R.drawable.icon_audio_music, "audio/x-wav");
        addFileMimeType("WMA", 5, FILE_TYPE_WMA, R.drawable.icon_audio_music, "audio/x-ms-wma");
        // Every category-9 registration in this block uses the unknown icon, so OTA, MIDI, M3U and
        // the like show the same icon as unrecognized files while still resolving to their own
        // entries.
        addFileMimeType("OTA", 9, FILE_TYPE_MID, R.drawable.icon_unknow, "application/vnd.android.ota");
        addFileMimeType("XMF", 5, FILE_TYPE_MID, R.drawable.icon_audio_music, "audio/midi");
        addFileMimeType("OGG", 5, FILE_TYPE_OGG, R.drawable.icon_audio_music, "audio/ogg");
        addFileMimeType("PLS", 5, FILE_TYPE_PLS, R.drawable.icon_audio_music, "audio/x-scpls");
        addFileMimeType("QCP", 5, FILE_TYPE_QCP, R.drawable.icon_audio_music, "audio/qcp");
        addFileMimeType("MMF", 5, FILE_TYPE_MMF, R.drawable.icon_audio_music, "audio/mmf");
        addFileMimeType("RA", 5, FILE_TYPE_RA, R.drawable.icon_audio_music, "audio/x-pn-realaudio");
        addFileMimeType("RAM", 5, FILE_TYPE_RAM, R.drawable.icon_audio_music, "audio/x-pn-realaudio");
        addFileMimeType("RM", 5, FILE_TYPE_RM, R.drawable.icon_audio_music, "audio/x-pn-realaudio");
        // Unlike MID, MIDI is category 9 with "application/octet-stream", which it shares with
        // EXE, BIN and others; a surfable lookup of "song.midi" therefore returns the XMIND entry,
        // the last one registered for that string.
        addFileMimeType("MIDI", 9, FILE_TYPE_MID, R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("M3U", 9, FILE_TYPE_M3U, R.drawable.icon_unknow, "application/vnd.smaf");
        addFileMimeType("M4A", 5, FILE_TYPE_M4A, R.drawable.icon_audio_music, "audio/mp4a-latm");
        // This second M4A call replaces the first in the extension map, so "*.m4a" resolves to
        // "audio/mp4". "audio/mp4a-latm" stays in the MIME map and, after M4B and M4P, points to
        // M4P's entry.
        addFileMimeType("M4A", 5, FILE_TYPE_M4A, R.drawable.icon_audio_music, "audio/mp4");
        addFileMimeType("M4B", 5, FILE_TYPE_MP4A, R.drawable.icon_audio_music, "audio/mp4a-latm");
        addFileMimeType("M4P", 5, FILE_TYPE_MP4A, R.drawable.icon_audio_music, "audio/mp4a-latm");
        addFileMimeType("AWB", 5, FILE_TYPE_AWB, R.drawable.icon_audio_music, "audio/amr-wb");
        addFileMimeType("MP2", 5, FILE_TYPE_MP2,
                R.drawable.icon_audio_music, "audio/x-mpeg");
        // MP2 and MP3 share "audio/x-mpeg". MP3 comes second, so the MIME map holds the MP3 entry,
        // the same one getRealDrmMimeType reaches through its "mpeg3" fallback.
        addFileMimeType(MIME_TYPE_MP3, 5, FILE_TYPE_MP3,
                R.drawable.icon_audio_music, "audio/x-mpeg");
        addFileMimeType("AU", 5, FILE_TYPE_AU, R.drawable.icon_audio_music, "audio/basic");

        //文档
        addFileMimeType("DOCX", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        // Category-2 registrations feed DOC_MIME_TYPES_SET as well as both maps. DOCM and DOTM
        // reuse the DOCX MIME string, so that string's MIME-map entry ends up as DOTM's.
        addFileMimeType("DOC", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/msword");
        addFileMimeType("DOCM", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        addFileMimeType("DOTM", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        addFileMimeType("WPT", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/wpt");
        addFileMimeType("XLS", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.ms-excel");
        addFileMimeType("XLSX", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        addFileMimeType("XLSM", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.ms-excel.sheet.macroEnabled.12");
        addFileMimeType("XLTM", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.ms-excel.sheet.macroEnabled.12");
        addFileMimeType("ET", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/et");
        addFileMimeType("PPS", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint");
        addFileMimeType("PPT", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint");
        addFileMimeType("PPTX", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        addFileMimeType("PPTM", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        addFileMimeType("PPSM", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        addFileMimeType("POTM", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
        addFileMimeType("DPS", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/dps");
        addFileMimeType("DPT", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/dpt");
        // MSG and MPC are category 2 with the unknown icon, so their MIME strings still enter the
        // document set.
        addFileMimeType("MSG", 2, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/vnd.ms-outlook");
        addFileMimeType("GTAR", 8, FILE_TYPE_ZIP, R.drawable.icon_compress, "application/x-gtar");
        addFileMimeType("OGA", 5, FILE_TYPE_OGG, R.drawable.icon_audio_music, "application/ogg");
        addFileMimeType("PDF", 2, FILE_TYPE_PDF, R.drawable.icon_pdf, "application/pdf");
        addFileMimeType("RAR", 8, FILE_TYPE_RAR, R.drawable.icon_compress, "application/x-rar-compressed");
        addFileMimeType("RTF", 2, FILE_TYPE_MS_WORD, R.drawable.icon_compress, "application/rtf");
        addFileMimeType("TAR", 8, FILE_TYPE_TAR, R.drawable.icon_compress, "application/x-tar");
        addFileMimeType("TGZ", 8, FILE_TYPE_TGZ, R.drawable.icon_compress, "application/x-compressed");
        addFileMimeType("WPL", 9, FILE_TYPE_WPL, R.drawable.icon_unknow, "application/vnd.ms-wpl");
        addFileMimeType("WPS", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/vnd.ms-works");
        addFileMimeType("XHTML", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_text, "application/xhtml+xml");
        addFileMimeType("Z", 8, FILE_TYPE_Z, R.drawable.icon_compress, "application/x-compressed");
        addFileMimeType("ZIP", 8, FILE_TYPE_ZIP, R.drawable.icon_compress, "application/zip");
        addFileMimeType("MPC", 2, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/vnd.mpohun.certificate");
        addFileMimeType("JS", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_text, "application/x-javascript");
        // JAR is category 8 but registers the same MIME string as JAD further down. JAD comes
        // later and replaces it in the MIME map, so a surfable lookup of "app.jar" returns the
        // category-2 JAD entry.
        addFileMimeType("JAR", 8, FILE_TYPE_JAR, R.drawable.icon_compress, "text/vnd.sun.j2me.app-descriptor");
        addFileMimeType("GZ", 8, FILE_TYPE_GZ, R.drawable.icon_compress, "application/x-gzip");
        addFileMimeType("EXE", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("APK", 7, FILE_TYPE_APK, R.drawable.icon_exe, "application/vnd.android.package-archive");
        addFileMimeType("BIN", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("CLASS", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("PNG", 6, FILE_TYPE_PNG, R.drawable.icon_picture_new, "image/png");
        // RAW is category 9 with the unknown icon, while ARW near the end passes FILE_TYPE_RAW yet
        // is a category-6 entry with the picture icon.
        addFileMimeType("RAW", 9, FILE_TYPE_RAW, R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("WBMP", 6, FILE_TYPE_WBMP, R.drawable.icon_picture_new, "image/vnd.wap.wbmp");
        addFileMimeType("BMP", 6, FILE_TYPE_BMP, R.drawable.icon_picture_new, "image/bmp");
        addFileMimeType("GIF", 6, FILE_TYPE_GIF, R.drawable.icon_picture_new, "image/gif");
        addFileMimeType("JPEG", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/jpeg");
        addFileMimeType("MPO", 6, FILE_TYPE_MPO, R.drawable.icon_picture_new, "image/mpo");
        // JPG and JPE pass FILE_TYPE_JPEG, not FILE_TYPE_JPG. All three JPEG extensions share
        // "image/jpeg", and JPE's entry is the one left in the MIME map.
        addFileMimeType("JPG", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/jpeg");
        addFileMimeType("JPE", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/jpeg");

        //更多图片类型
        addFileMimeType("CR2", 6, FILE_TYPE_CR2, R.drawable.icon_picture_new, "image/cr2");
        addFileMimeType("PSD", 6, FILE_TYPE_PSD, R.drawable.icon_picture_new, "image/psd");
        addFileMimeType("HEIC", 6, FILE_TYPE_HEIC, R.drawable.icon_picture_new, "image/heif");
        // HEIC is registered twice: this call makes "*.heic" resolve to "image/heic", and the next
        // line then points "image/heif" at HEIF's entry.
        addFileMimeType("HEIC", 6, FILE_TYPE_HEIC, R.drawable.icon_picture_new, "image/heic");
        addFileMimeType("HEIF", 6, FILE_TYPE_HEIC, R.drawable.icon_picture_new, "image/heif");
        // From here through SVG, each extension passes FILE_TYPE_JPEG as its code while keeping
        // its own MIME string.
        addFileMimeType("DNG", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-adobe-dng");
        addFileMimeType("NEF", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-nikon-nef");
        addFileMimeType("NRW", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-nikon-nrw");
        addFileMimeType("RW2", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-panasonic-rw2");
        addFileMimeType("ORF", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-olympus-orf");
        addFileMimeType("RAF", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-fuji-raf");
        addFileMimeType("PEF", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-pentax-pef");
        addFileMimeType("SRW", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-samsung-srw");
        addFileMimeType("CDR", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/x-coreldraw");
        addFileMimeType("AVIF", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/avif");
        addFileMimeType("SVG", 6, FILE_TYPE_JPEG, R.drawable.icon_picture_new, "image/svg+xml");

        //更多文本文档
        addFileMimeType("C", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("CONF", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("CPP", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("H", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        // HTM, HTML, DHTML, SHTML, JSP, ASP and PHP all register "text/html"; PHP comes last, so
        // the MIME map keeps its entry.
        addFileMimeType("HTM", 2, FILE_TYPE_HTML, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("HTML", 2, FILE_TYPE_HTML, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("JAVA", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("LOG", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("PROP", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("RC", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("SH", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        // Among the "text/plain" registrations, only TXT and TEXT use the text icon.
        addFileMimeType("TXT", 2, FILE_TYPE_TEXT, R.drawable.icon_text, "text/plain");
        addFileMimeType("XML", 2, FILE_TYPE_XML, R.drawable.icon_doc_unknow, "text/plain");

        //更多视频
        addFileMimeType("M4U", 4, FILE_TYPE_M4U,
                R.drawable.category_icon_video, "video/vnd.mpegurl");
        addFileMimeType("M4V", 4, FILE_TYPE_M4V,
                R.drawable.category_icon_video, "video/x-m4v");
        addFileMimeType("MOV", 4, FILE_TYPE_MOV,
                R.drawable.category_icon_video, "video/quicktime");
        addFileMimeType("MP4", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/mp4");
        addFileMimeType("RMHD", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/mp4");
        addFileMimeType("MTS", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/mp4");
        addFileMimeType("MPE", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/mpeg");
        addFileMimeType("MPEG", 4, FILE_TYPE_MP2PS,
                R.drawable.category_icon_video, "video/mpeg");
        // MPG and 3GP are each registered twice with identical arguments; the second call replaces
        // the first with an equal entry, so lookups do not change.
        addFileMimeType("MPG", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/video/mp2p");
        addFileMimeType("MPG4", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/mpeg");
        addFileMimeType("MKV", 4, FILE_TYPE_MKV,
                R.drawable.category_icon_video, "video/x-matroska");
        // WEBM reuses MKV's "video/x-matroska", so the MIME map keeps WEBM's entry for that
        // string.
        addFileMimeType("WEBM", 4, FILE_TYPE_WEBM,
                R.drawable.category_icon_video, "video/x-matroska");
        addFileMimeType("3GP", 4, FILE_TYPE_3GPP,
                R.drawable.category_icon_video, "video/3gpp");
        addFileMimeType("3GPP", 4, FILE_TYPE_3GPP,
                R.drawable.category_icon_video, "video/3gpp");
        // ASF and ASX are category 9 with the unknown icon, unlike the category-4 video entries
        // around them.
        addFileMimeType("ASF", 9, FILE_TYPE_ASF,
                R.drawable.icon_unknow, "application/vnd.ms-asf");
        addFileMimeType("ASX", 9, FILE_TYPE_ASF,
                R.drawable.icon_unknow, "application/octet-stream");
        addFileMimeType("AVI", 4, FILE_TYPE_AVI,
                R.drawable.category_icon_video, "video/x-msvideo");
        addFileMimeType("FLV", 4, FILE_TYPE_FLV,
                R.drawable.category_icon_video, "video/x-flv");
        addFileMimeType("M2TS", 4, FILE_TYPE_MP2PS,
                R.drawable.category_icon_video, "video/mpeg");
        addFileMimeType("EPUB", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "application/epub+zip");
        addFileMimeType("EBK3", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-expandedbook");
        addFileMimeType("SUB", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/x-subviewer");
        // ASS is registered as category 5 with "audio/aac" and FILE_TYPE_AAC, so it shares AAC's
        // MIME string and the MIME map now points "audio/aac" at the ASS entry.
        addFileMimeType("ASS", 5, FILE_TYPE_AAC, R.drawable.icon_audio_music, "audio/aac");
        addFileMimeType("SSA", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/x-ssa");
        addFileMimeType("SAMI", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-sami");
        addFileMimeType("SMI", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-sami");
        addFileMimeType("SRT", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-subrip");
        addFileMimeType("SWF", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-shockwave-flash");
        // CAB reuses SWF's "application/x-shockwave-flash", so a MIME lookup of that string
        // returns CAB's entry.
        addFileMimeType("CAB", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-shockwave-flash");
        addFileMimeType("CHM", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/x-chm");
        addFileMimeType("UMD", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/umd");
        addFileMimeType("PDB", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/ebook");

        addFileMimeType("JAD", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/vnd.sun.j2me.app-descriptor");
        addFileMimeType("DHTML", 2, FILE_TYPE_HTML, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("SHTML", 2, FILE_TYPE_HTML, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("AC3", 5, FILE_TYPE_AC3,
                R.drawable.icon_audio_music, "audio/ac3");
        addFileMimeType("MKA", 5, FILE_TYPE_MKA,
                R.drawable.icon_audio_music, "audio/x-matroska");
        addFileMimeType("FLAC", 5, FILE_TYPE_FLAC,
                R.drawable.icon_audio_music, "audio/flac");
        addFileMimeType("AIF", 5, FILE_TYPE_AIFF,
                R.drawable.icon_audio_music, "audio/x-aiff");
        addFileMimeType("AIFF", 5, FILE_TYPE_AIFF,
                R.drawable.icon_audio_music, "audio/x-aiff");
        addFileMimeType("AIFC", 5, FILE_TYPE_AIFF,
                R.drawable.icon_audio_music, "audio/x-aiff");
        addFileMimeType("APE", 5, FILE_TYPE_APE,
                R.drawable.icon_audio_music, "audio/x-ape");
        // 3G2 registers "video/3gpp2", a different string from the "audio/3gpp2" of the 3GPP2 call
        // at the top, so both stay in the MIME map.
        addFileMimeType("3G2", 4, FILE_TYPE_3GPP2,
                R.drawable.category_icon_video, "video/3gpp2");
        addFileMimeType("WMV", 4, FILE_TYPE_WMV,
                R.drawable.category_icon_video, "video/x-ms-wmv");
        addFileMimeType("MPG", 4, FILE_TYPE_MP4,
                R.drawable.category_icon_video, "video/video/mp2p");
        addFileMimeType("3GP", 4, FILE_TYPE_3GPP,
                R.drawable.category_icon_video, "video/3gpp");
        addFileMimeType("RV", 4, FILE_TYPE_RV,
                R.drawable.category_icon_video, "video/x-pn-realvideo");
        addFileMimeType("TS", 4, FILE_TYPE_MP2TS,
                R.drawable.category_icon_video, "video/mp2ts");
        addFileMimeType("DIVX", 4, FILE_TYPE_DIVX,
                R.drawable.category_icon_video, "video/divx");
        addFileMimeType("F4V", 4, FILE_TYPE_F4V,
                R.drawable.category_icon_video, "video/x-f4v");
        addFileMimeType("WEBP", 6, FILE_TYPE_WEBP, R.drawable.icon_picture_new, "image/webp");
        addFileMimeType("TIF", 6, FILE_TYPE_TIF, R.drawable.icon_picture_new, "image/tiff");
        addFileMimeType("ICO", 6, FILE_TYPE_ICO, R.drawable.icon_picture_new, "image/x-icon");
        addFileMimeType("TEXT", 2, FILE_TYPE_TEXT, R.drawable.icon_text, "text/plain");
        addFileMimeType("INI", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/plain");
        addFileMimeType("VCS", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/x-vcalendar");
        addFileMimeType("ICS", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/calendar");
        addFileMimeType("JSP", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("ASP", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/html");
        addFileMimeType("PHP", 2, FILE_TYPE_MORE_TEXT, R.drawable.icon_doc_unknow, "text/html");

        addFileMimeType("DOTX", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        addFileMimeType("DOT", 2, FILE_TYPE_MS_WORD, R.drawable.icon_word, "application/msword");
        addFileMimeType("XLT", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.ms-excel");
        addFileMimeType("XLTX", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_excel, "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        // CSV is category 2 and passes the spreadsheet code, but it uses the generic document
        // icon.
        addFileMimeType("CSV", 2, FILE_TYPE_MS_EXCEL, R.drawable.icon_doc_unknow, "text/comma-separated-values");
        addFileMimeType("POT", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.ms-powerpoint");
        addFileMimeType("POTX", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.openxmlformats-officedocument.presentationml.template");
        addFileMimeType("PPSX", 2, FILE_TYPE_MS_POWERPOINT, R.drawable.icon_ppt, "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        addFileMimeType("BZ", 8, FILE_TYPE_BZ, R.drawable.icon_compress, "application/x-bzip");
        addFileMimeType("BZ2", 8, FILE_TYPE_BZ2, R.drawable.icon_compress, "application/x-bzip2");
        addFileMimeType("7Z", 8, FILE_TYPE_7Z, R.drawable.icon_compress, "application/x-7z-compressed");
        // VCF is category 2, so "text/x-vcard" joins the document set.
        addFileMimeType("VCF", 2, FILE_TYPE_VCF, R.drawable.icon_doc_unknow, "text/x-vcard");
        addFileMimeType("DCF", 9, FILE_TYPE_UNKNOWN, R.drawable.icon_unknow, "application/vnd.oma.drm.content");
        addFileMimeType("ARW", 6, FILE_TYPE_RAW, R.drawable.icon_picture_new, "image/x-sony-arw");
        addFileMimeType("K3G", 9, FILE_TYPE_K3G, R.drawable.icon_unknow, "application/octet-stream");
        // This second MPO call replaces the earlier category-6 entry with a category-9 one using
        // the unknown icon, so "*.mpo" files get the unknown icon. "image/mpo" still maps to the
        // earlier picture entry in the MIME map.
        addFileMimeType("MPO", 9, FILE_TYPE_MPO, R.drawable.icon_unknow, "application/octet-stream");
        // XMIND is the last registration for "application/octet-stream", so every extension
        // sharing that string re-resolves to this entry in a surfable lookup.
        addFileMimeType("XMIND", 9, FILE_TYPE_XMIND, R.drawable.icon_unknow, "application/octet-stream");
    }
}
