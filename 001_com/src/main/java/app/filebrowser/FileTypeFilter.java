/*
 * Filters directory listings by file extension, matched case-insensitively against a set given at
 * construction. Directories are accepted or rejected as a group by includeDirectories. Each accept
 * call overwrites currentFile and hidden, so those fields describe only the most recent file
 * checked. Static tables map font and audio extensions to integer codes and are built on first
 * request.
 */
package app.filebrowser;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class FileTypeFilter implements FilenameFilter
{

    /**
     * Entries are upper case because isAllowedExtension upper-cases the name's extension before
     * the lookup; a lower-case entry would never match.
     */
    public static final String[] ebookExtensions = new String[] { "EBK", "TXT",
            "EPUB", "CHM", "UMD", "PDF", "OPUB" };
    public static final String[] ebookExtensionsExt = new String[] { "EBK2",
            "EBK3", "TXT", "EPUB", "CHM", "UMD", "PDF", "OPUB", "DOC", "DOCX", "WPS", "XLS", "XLSX", "ET", "PPT", "PPTX", "DPS",
        "MOBI", "ZYEPUB", "HWN" };
    public static final String[] imageExtensions = new String[] { "JPG", "JPEG",
            "PNG", "BMP" };

    /**
     * 目录是否可见
     */
    public boolean includeDirectories;
    
    /**
     * 是否隐藏
     */
    public boolean hidden;
    public File currentFile; 
    
    /**
     * Filled once by the constructor; a null extensions array leaves it empty, so no file is
     * accepted.
     */
    public HashSet<String> allowedExtensions = new HashSet<String>();

    public static HashMap<String, Integer> fontTypes;
    public static HashMap<String, Integer> audioTypes;
    
    public FileTypeFilter(String[] extensions, boolean includeDirectories)
    {
        this.includeDirectories = includeDirectories;
        if (extensions != null)
        {
            allowedExtensions.addAll(Arrays.asList(extensions));
        }
    }
    
    public static HashMap<String, Integer> getFontTypes() {
 	    // Built on the first call and returned as the same shared map afterwards, so changes made
 	    // by a caller persist.
 	    if (fontTypes == null) {
 	        fontTypes = new HashMap<String, Integer>();
 	        fontTypes.put("OTF", 200);
	        fontTypes.put("TTF", 201);
	        fontTypes.put("TTC", 202);
 	    }
 	    return fontTypes;
 	}
    
    public static HashMap<String, Integer> getAudioTypes() {
        if (audioTypes == null) {
            audioTypes = new HashMap<String, Integer>();
            audioTypes.put("MP3", 100);
            audioTypes.put("M4A", 101);
            audioTypes.put("WAV", 102);
            audioTypes.put("AAC", 103);
            audioTypes.put("FLAC", 104);
            audioTypes.put("MP2", 105);
            audioTypes.put("ARM", 106);
            audioTypes.put("AWB", 107);
            audioTypes.put("WMA", 108);
            audioTypes.put("OGG", 109);
            audioTypes.put("MKA", 110);
            audioTypes.put("MID", 111);
            audioTypes.put("SMF", 112);
            audioTypes.put("IMY", 113);
            audioTypes.put("AC3", 114);
            audioTypes.put("AIFF", 115);
            audioTypes.put("RA", 116);
        }
        return audioTypes;
    }
    
    @Override
    public boolean accept(File dir, String filename)
    {
        // Records the file and its hidden flag on the instance before deciding, including for
        // directories.
        currentFile = new File(dir + File.separator + filename);
        hidden = currentFile.isHidden();
        if( currentFile.isDirectory() )
        {
            return includeDirectories;
        }
        // Uses the last dot, so "a.b.PDF" yields "PDF". A name with no dot is rejected.
        int posOfDot = filename.lastIndexOf('.');
        if (posOfDot != -1)
        {
            String extension = filename.subSequence(posOfDot + 1,
                    filename.length()).toString();
            return isAllowedExtension(extension);
        }
        return false;
    }

    /**
     * 判断是否允许显示文件类型
     */
    public boolean isAllowedExtension(String extension){
        // Upper-casing makes "pdf" and "Pdf" both match an entry "PDF".
        return allowedExtensions.contains(extension.toUpperCase());
    }
}
