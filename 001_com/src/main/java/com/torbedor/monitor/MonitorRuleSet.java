/*
 * Holds scan rules in the order they were added and answers, for a directory path, the first rule
 * of a given type that applies to it. Count rules match by path prefix; every other lookup needs
 * an exact path match. Rule types also have numeric codes, which parseRules reads from JSON.
 */
package com.torbedor.monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorRuleSet {
	
	static public enum RuleType{
		FileIgnore,
		FileListCount,
		FileList,
		FileListLimitSize,
		FileListLimitExt,
		FileListLimitSizeExt;
		/**
		 * Codes follow declaration order, 0 to 5; any other value returns null, which parseRules
		 * uses to drop the rule.
		 */
		static public RuleType valueOf(int value){
			switch(value){
			case 0:				
				return FileIgnore;
			case 1:				
				return FileListCount;
			case 2:				
				return FileList;
			case 3:				
				return FileListLimitSize;
			case 4:				
				return FileListLimitExt;
			case 5:				
				return FileListLimitSizeExt;
			}
			return null;
		}
	}
	
	static public class Rule{
		/**
		 * Byte threshold compared against File.length by size rules.
		 */
		public int limitSize;
		public String limitExt;
		public String path;
		public RuleType type;
	}
	
	public List<Rule> rules = new ArrayList<Rule>();
	public Rule findFileListCount(String dirPath){
		for(Rule rule: rules){
			if(rule.type==RuleType.FileListCount){
				// a count rule also covers the directories below its path
				if(dirPath.startsWith(rule.path)){
					return rule;
				}
			}
		}
		return null;
	}
	
	public Rule findFileList(String dirPath){
		for(Rule rule: rules){
			// When several rules of one type share a path, only the first one added is ever
			// returned.
			if(rule.type==RuleType.FileList&&rule.path.equals(dirPath)){
				return rule;
			}
		}
		return null;
	}
	
	public Rule findFileListLimitExt(String dirPath){
		for(Rule rule: rules){
			if(rule.type==RuleType.FileListLimitExt&&rule.path.equals(dirPath)){
				return rule;
			}
		}
		return null;
	}
	
	public Rule findFileListLimitSize(String dirPath){
		for(Rule rule: rules){
			if(rule.type==RuleType.FileListLimitSize&&rule.path.equals(dirPath)){
				return rule;
			}
		}
		return null;
	}
	
	public Rule findFileListLimitSizeExt(String dirPath){
		for(Rule rule: rules){
			if(rule.type==RuleType.FileListLimitSizeExt&&rule.path.equals(dirPath)){
				return rule;
			}
		}
		return null;
	}
	
	public void addRule(Rule rule){
		this.rules.add(rule);
	}
}
