/*
 * Walks a directory tree and sorts the files it finds into per-directory lists and counts,
 * following rules held in a MonitorRuleSet. Rules are added with addRule before scan; ignore rules
 * go into a set of skipped paths and all others go into the rule set. scan starts scanDir at the
 * root, which looks up each directory's rules once and then uses a FileFilter callback both to
 * recurse and to record files. Results build up in the public maps, keyed by directory path with a
 * trailing slash, and are read back through the getters; nothing clears them, so a second scan
 * adds to the first.
 */
package com.torbedor.monitor;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.monitor.MonitorRuleSet.Rule;
import com.torbedor.monitor.MonitorRuleSet.RuleType;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileScanner {
	public String dirPath;
	/**
	 * Compared by exact equality with the slash-terminated path in scanDir, so an ignore path only
	 * matches if it also ends with "/".
	 */
	public Set<String> ignoredDirs;
	public MonitorRuleSet ruleSet;
	/**
	 * Number of files directly inside each directory that has a count rule; subdirectories get
	 * their own entries.
	 */
	public Map<String,Integer> dirCounts;
    public Map<String,List<File>> fileListFiles;
    public Map<String,List<File>> sizeFiles;
    public Map<String,List<File>> extFiles;
    public Map<String,List<File>> sizeExtFiles;
	
    /**
     * The existence check runs before any map is created, so a missing directory throws and leaves
     * no half-built scanner.
     */
    public FileScanner(String dirPath){
        this.dirPath = dirPath;
      if(!FILE.isDirExist(dirPath)){
            throw new RuntimeException("dir not found");
      }
      dirCounts = new ArrayMap<String, Integer>();
      ignoredDirs = new HashSet<String>();
      ruleSet = new MonitorRuleSet();
        fileListFiles = new ArrayMap<String, List<File>>();
        extFiles = new ArrayMap<String, List<File>>();
        sizeFiles = new ArrayMap<String, List<File>>();
        sizeExtFiles = new ArrayMap<String, List<File>>();
    }    
    
    /**
     * The list for a key is created on that key's first file, so a directory with no matching
     * files has no entry and the *Of getters return null for it.
     */
    public final void addFile(Map<String,List<File>> dirFiles,String dirPath,File file){
        if(dirFiles==null){
            return;
        }
        if(!dirFiles.containsKey(dirPath)){
            dirFiles.put(dirPath, new ArrayList<File>());
        }
        dirFiles.get(dirPath).add(file);
    }
    
    public final void scanDir(String dirPath){
        // Paths from getAbsolutePath have no trailing slash, so "/data/books" becomes
        // "/data/books/" here; map keys and rule lookups then always use this one form.
        if(!dirPath.endsWith("/")){
            dirPath = dirPath + "/";
        }

        if(TextUtils.isEmpty(dirPath)){
            return;
        }
        
        File dir = new File(dirPath);
        
        if(!dir.isDirectory()){
            return ;
        }

        if(ignoredDirs.contains(dirPath)){
            return ;
        }    
        
        // Rules are looked up once per directory and copied into final locals so the anonymous
        // filter below can read them.
        Rule countRule = ruleSet.findFileListCount(dirPath);
        Rule fileListRule = ruleSet.findFileList(dirPath);
        Rule fileListLimitSizeRule = ruleSet.findFileListLimitSize(dirPath);
        Rule fileListLimitExtRule = ruleSet.findFileListLimitExt(dirPath);
        final boolean hasFileList = fileListRule!=null;
        final boolean hasFileListLimitSize = fileListLimitSizeRule!=null;
        final boolean hasFileListLimitExt = fileListLimitExtRule!=null;
        final boolean hasCount = countRule!=null;
        final String scanPath = dirPath;
        // the filter collects files and recurses into subdirectories; nothing is returned
        dir.listFiles(new FileFilter() {                
                
                @Override
                public boolean accept(File file) {
                    // Subdirectories are scanned depth-first from inside the callback, so a child
                    // directory is fully processed before the remaining siblings of this one.
                    if(file.isDirectory()){
                        scanDir(file.getAbsolutePath());
                        // The filter always returns false, so listFiles returns an empty array;
                        // all the work happens as side effects on the maps.
                        return false;
                    }

                    if(hasFileList){
                        addFile(fileListFiles,scanPath,file);
                    }
                    
                    if(hasFileListLimitSize){
                        final int limitSize = fileListLimitSizeRule.limitSize;                    
                        // The comparison is strict: with limitSize 1024, a file of 1023 bytes is
                        // kept and one of 1024 bytes is not.
                        if(file.length()<limitSize){
                            addFile(sizeFiles, scanPath, file);
                        }
                        
                    }
                    if(hasFileListLimitExt){
                        final String limitExt = fileListLimitExtRule.limitExt;
                        // The match is a plain suffix test on the full path, so limitExt "txt"
                        // also matches a file named "notestxt".
                        if(file.getAbsolutePath().endsWith(limitExt)){
                            addFile(extFiles, scanPath, file);
                        }
                    }
                    
                    if(hasCount){
                        int count = 0;
                        Integer temp = dirCounts.get(scanPath);
                        // The first file seen gives 1, and each later file in the same directory
                        // adds one.
                        count = temp!=null?temp+1:1;
                        dirCounts.put(scanPath, count);
                    }
                    return false;
                }
            });
    }
    
    /**
     * Ignore rules never reach the rule set, so scanDir checks them separately, before it looks up
     * any other rule.
     */
    public void addRule(Rule rule){
        if(rule.type == RuleType.FileIgnore){
            ignoredDirs.add(rule.path);
        }
        else{
            ruleSet.addRule(rule);
        }
    }
    
    /**
     * The getters return the live maps filled by scan, not copies.
     */
    public List<File> fileListFilesOf(String dirPath){
        return fileListFiles.get(dirPath);
    }
    
    public Map<String,List<File>> getFileListFiles(){
        return fileListFiles;
    }
    
	public Map<String, Integer> getDirCounts() {
		return dirCounts;
	}
    
    public List<File> extFilesOf(String dirPath){
        return extFiles.get(dirPath);
    }

    public Map<String,List<File>> getExtFiles(){
        return extFiles;
    }    
    
    public List<File> sizeFilesOf(String dirPath){
        return sizeFiles.get(dirPath);
    }
    
    public Map<String,List<File>> getSizeFiles(){
        return sizeFiles;
    }
    
    public Map<String,List<File>> getSizeExtFiles(){
        return sizeExtFiles;
    }    
    
    public List<File> sizeExtFilesOf(String dirPath){
        return sizeExtFiles.get(dirPath);
    }
    
    /**
     * Must run before the getters are read, otherwise they return empty maps.
     */
    public void scan(){
        scanDir(dirPath);
    }
}
