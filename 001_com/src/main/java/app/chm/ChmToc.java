/*
 * Reads a table-of-contents file of nested <ul> lists whose <li> entries carry quoted name and
 * local attributes, classifying each line with three whole-line regexes. scanSections stores
 * filePath and encoding and records every list, with its start and end lines, in sectionLevels
 * grouped by depth. It must run before loadPageChapters or loadNamedChapters, which reopen the
 * file, skip to a node's start line and turn its entries into chapter items, collapsing each
 * nested list into one directory item. parseTocFile instead builds a flat leveled list in a single
 * pass, and all of them stop early after cancel.
 */
package app.chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChmToc
{
	public final static int CHUNK_SIZE = 2048;
	
	public final static int KIND_NONE = 0;
	public final static int KIND_ONE = 1;
	public final static int KIND_TWO = 2;
	public final static int KIND_THREE = 3;
	public final static int KIND_FOUR = 4;
	public final static int KIND_FIVE = 5;
	public final static int FLAG_ONE = 1;
	public final static int FLAG_SIXTEEN = 16;
	public final static int FLAG_256 = 256;
	public final static int FLAG_4096 = 4096;
	public final static int FLAG_SEVENTEEN = 17;
	public final static int FLAG_4113 = 4113;
	public static final Pattern UL_PATTERN = Pattern.compile(".*<\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * The optional slash also lets this match an opening <ul>; callers test UL_PATTERN first, so
	 * this branch only sees closing tags.
	 */
	public static final Pattern UL_CLOSE_PATTERN = Pattern.compile(".*<\\/?\\s*UL\\s*>.*", Pattern.CASE_INSENSITIVE);
	public static final Pattern LI_PATTERN = Pattern.compile(".*<\\s*LI\\s*>.*", Pattern.CASE_INSENSITIVE);
	
	/**
	 * The outer index is the nesting depth: entry 0 holds the outermost lists and entry 1 the
	 * lists directly inside them, each in file order.
	 */
	public ArrayList<ArrayList<ChmTocNode>> sectionLevels = new ArrayList<ArrayList<ChmTocNode>>(8);
	public String filePath ;
	public String encoding;
	public int chapterCount;
	/**
	 * Every load and parse method clears and refills this same list and returns it.
	 */
	public ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>(8);
	public ArrayList<ChmTocNode> sections;
	public boolean cancelled;
	
	public ChmToc()
	{
		
	}
	
	/**
	 * One list found by scanSections. startLine is the 1-based line of its <ul>, and endLine is
	 * the line of its </ul> or 0 if it never closes. parentIndex is the position of the enclosing
	 * list one depth up, or -1 at depth 0. siblingIndex is the 0-based index of the enclosing
	 * list's <li> just before it, or -1.
	 */
	public final class ChmTocNode
	{
		public int startLine;
		public int endLine;
		public int level;
		public int parentIndex;
		public int siblingIndex;
		
		public ChmTocNode()
		{
		}
		
		public ChmTocNode(final int start, final int end, final int parentIndex, final int siblingIndex)
		{
			startLine = start;
			endLine = end;
			this.parentIndex = parentIndex;
			this.siblingIndex = siblingIndex;
		}
	}
	
	public final ChapterItem getChapter(int index)
	{
		if (index >= 0 && index < chapters.size())
			return chapters.get(index);
		return null;
	}

		
	/**
	 * Builds chapters for the node sectionLevels[level][index], merged with every node at that
	 * depth that shares its level and siblingIndex. Each nested list found inside becomes a
	 * directory item whose level holds that nested node's index one depth down.
	 */
	public ArrayList<ChapterItem> loadPageChapters(final int level, int index)
	{
		final ArrayList<ChmTocNode> sections = sectionLevels.get(level);
		ArrayList<ChmTocNode> tmpSection = null;
		if (level < sectionLevels.size() - 1)
		{
			tmpSection = sectionLevels.get(level + 1);
		}
		ChmTocNode section = sections.get(index);
		final int initialLevel = section.level;
		final int initialSiblingIndex = section.siblingIndex;
		// Moves to the earliest node with the same level and siblingIndex, so reading starts from
		// the first of the merged lists.
		for (int i = 0; i < index; i++)
		{
			ChmTocNode item = sections.get(i);
			if (item.level == initialLevel && item.siblingIndex == section.siblingIndex)
			{
				section = item;
				index = i;
				break;
			}
		}
		chapters.clear();
		// Below the top depth the list starts with a ".." item.
		if ( level != 0)
		{
			ChmChapterItem tmpItem = new ChmChapterItem("..", "..", section.level);
			chapters.add(tmpItem);
		}
		cancelled = false;
		int curLine = 0;
		int sectionIndex = 0;
		ChmTocNode tmpNode = null;
		// Leaves tmpNode on the first deeper node that starts after this list's <ul>; the read
		// loop later passes over any node lying behind its position.
		if (tmpSection != null)
		{
			for (; sectionIndex < tmpSection.size(); sectionIndex++)
			{
				if (cancelled)
					break;
				tmpNode = tmpSection.get(sectionIndex);
				if (tmpNode.startLine > section.startLine)
					break;
			}
		}
		if (cancelled)
			return chapters; 
		try
		{
			InputStreamReader iReader = new InputStreamReader(new FileInputStream(filePath), encoding);
			BufferedReader reader = new BufferedReader(iReader);
			try
			{
			
			// Reading startLine lines consumes everything up to and including the <ul> line, so
			// the next read returns line startLine + 1.
			for (; curLine < section.startLine; curLine++)
			{
				if (cancelled)
					break;
				reader.readLine();
			}
			
			String line;
			Matcher matcher = LI_PATTERN.matcher("");
			curLine = section.startLine;
			ChmChapterItem item = null;
			while (index < sections.size())
			{
				if (cancelled)
					break;
				for (; curLine < section.startLine; curLine++)
				{
					if (cancelled)
						break;
					reader.readLine();
				}
				while (tmpNode != null && tmpNode.startLine <= curLine)
				{
					sectionIndex++;
					tmpNode = (tmpSection.size() > sectionIndex) ? tmpSection.get(sectionIndex) : null;
				}
				// An unclosed list (endLine 0) is read to the end of the file.
				if (section.endLine == 0)
					section.endLine = Integer.MAX_VALUE;
				while (!cancelled)
				{
					line = reader.readLine();
					if (line == null)
					{
						break;
					}
					++curLine;
					if (curLine > section.endLine)
					{
						break;
					}
					if (line.length() < 3)
						continue;
					matcher.reset(line);
					
					if (tmpNode != null && curLine == tmpNode.startLine)
					{
						// skip the nested list, it belongs to the previous chapter
						curLine = tmpNode.startLine;
						while(curLine <= tmpNode.endLine - 1)
						{
							if (cancelled)
								break;
							reader.readLine();
							curLine++;
						}
						// Reading through tmpNode.endLine leaves the stream just past the nested
						// </ul>, and the chapter before it becomes a directory that records
						// sectionIndex.
						curLine = tmpNode.endLine;
						ChmChapterItem tmpChapter = (ChmChapterItem) chapters.get(chapters.size() - 1);
						if (!tmpChapter.isDir)
						{
							tmpChapter.isDir = true;
							tmpChapter.level = sectionIndex;
						}
						sectionIndex++;
						if (tmpSection.size() > sectionIndex)
							tmpNode = tmpSection.get(sectionIndex);
						else
							tmpNode = null;
					}
					else if (matcher.matches())
					{
						item = new ChmChapterItem();
						chapters.add(item);
					}
					else if (item != null)
					{
						parseAttribute(item, line);
					}
				}
				// Steps to the next node at this depth with the same level and siblingIndex;
				// passing the last node ends the outer loop.
				do
				{
					if(++index >= sections.size() || cancelled)
						break;
					section = sections.get(index);
				}while(section.siblingIndex != initialSiblingIndex || section.level != initialLevel);
			}		
			}
			finally
			{
				reader.close();
			}
		}catch (IOException ex)
		{
			
		}
		// Read errors are swallowed, so the caller gets whatever chapters were collected before
		// the failure.
		return chapters;
	}
	
	/**
	 * Reads only the single node at sectionLevels[level][index], with no merging, and takes
	 * attributes by splitting on '='. Here an endLine of 0 means no line limit.
	 */
	public ArrayList<ChapterItem> loadNamedChapters(final int level, int index)
	{
        ArrayList<ChmTocNode> sections = sectionLevels.get(level);
        ArrayList<ChmTocNode> tmpSection = null;
        if(level < -1 + sectionLevels.size())
            tmpSection = sectionLevels.get(1 + level);
        ChmTocNode section = sections.get(index);
        chapters.clear();
        if(level != 0)
        {
            ChmChapterItem tmpChapter = new ChmChapterItem("..", "..", section.level);
            chapters.add(tmpChapter);
        }
        int curLine = 0;
        cancelled = false;
        int index1 = 0;
        ChmTocNode tmpNode = null;
        if(tmpSection != null)
        {
            for(; index1 < tmpSection.size() && !cancelled; index1++)
            {
                tmpNode = tmpSection.get(index1);
                if(tmpNode.startLine > section.startLine)
                    break;
            }

        }
        if(cancelled)
            return chapters;
        try
        {
            InputStreamReader iReader = new InputStreamReader(new FileInputStream(filePath), encoding);
            BufferedReader reader = new BufferedReader(iReader);
            try
            {
            for (; curLine < section.startLine;)
            {
            	if (cancelled)
            		break;
                reader.readLine();
                curLine++;
            }
            String line;
            Matcher matcher = LI_PATTERN.matcher("");
            ChmChapterItem item = null;
            curLine = section.startLine;
            while (!cancelled) 
            {
                line = reader.readLine();
                if(line == null)
                    break;
                ++curLine;
                if(curLine > section.endLine && section.endLine != 0)
                    break;
                matcher.reset(line);
                if(tmpNode != null && curLine == tmpNode.startLine)
                {
                    // skip the nested list, it belongs to the previous chapter
                    curLine = tmpNode.startLine;
                    while(curLine <= tmpNode.endLine - 1)
                    {
                        if (cancelled)
                    		break;
                        reader.readLine();
                        curLine++;
                    }
                    curLine = tmpNode.endLine;
                    
                    // The level stored is the skipped node's index one depth down; k is the next
                    // deeper node to watch for.
                    ChmChapterItem tmpChapter = (ChmChapterItem)chapters.get(-1 + chapters.size());
                    tmpChapter.isDir = true;
                    int k = ++index1;
                    tmpChapter.level = index1 - 1;
                    if(tmpSection.size() > k)
	                    tmpNode = tmpSection.get(k);
	                else
	                	tmpNode = null;
                }
                else
	                if(matcher.matches())
	                {
	                    item = new ChmChapterItem();
	                    chapters.add(item);
	                }
	                else
	                if(item != null)
	                {
	                    // Accepts only lines with exactly two '=' signs. For <param name="Name"
	                    // value="Intro">, parts[1] contains "Name" and the text between the first
	                    // and last quote of parts[2] gives Intro. Empty values, and "Name" or
	                    // "Local" written in another case, are not taken.
	                    String parts[] = line.split("=");
	                    if(parts.length == 3)
	                    {
	                        int beginQuote = parts[2].indexOf('"');
	                        int endQuote = parts[2].lastIndexOf('"');
	                        if(beginQuote != -1 && endQuote != -1 && endQuote > beginQuote + 1)
	                        {
	                            String value = parts[2].substring(1 + beginQuote, endQuote);
	                            if(parts[1].indexOf("Name") != -1)
	                            {
	                                item.mName = value;
	                            } else
	                            if(parts[1].indexOf("Local") != -1)
	                                item.path = value;
	                        }
	                    }
	                }
            }	
            }
            finally
            {
                reader.close();
            }
        }catch (IOException ex)
		{
			
		}
        return chapters;
	}
	
	/**
	 * 根据行文本解析节点的name和local字段
	 * */
	public void parseAttribute(ChmChapterItem item, String line)
	{
		// Takes the first quoted string after an '=' as the key, lowercased, and the next quoted
		// string after a later '=' as the value. For <param name="Local" value="ch1.htm"> this
		// sets path to ch1.htm. A missing '=' or quote, or any other key, leaves the item
		// unchanged.
		int startQuote, endQuote, equal;
		equal = line.indexOf('=');
		if (-1 == equal)
			return ;
		startQuote = line.indexOf('"', equal + 1);
		if (-1 == startQuote)
			return ;
		endQuote = line.indexOf('"', startQuote + 1);
		if (-1 == endQuote)
			return ;
		String key = line.substring(startQuote + 1, endQuote).toLowerCase();
		equal = line.indexOf('=', endQuote + 1);
		if (-1 == equal)
			return ;
		startQuote = line.indexOf('"', equal + 1);
		if (-1 == startQuote)
			return ;
		endQuote = line.indexOf('"', startQuote + 1);
		if (-1 == endQuote)
			return ;
		String value = line.substring(startQuote + 1, endQuote);
		
		if (key.equals("name"))
		{
			item.mName = value;
		}
		else if (key.equals("local"))
		{
			item.path = value;
		}
	}
	
	/**
	 * Returns false for a null path or a read error. A PatternSyntaxException is swallowed and
	 * still yields true.
	 */
	public boolean scanSections(String path, final String newEncoding)
	{
		if (path == null)
		{
			return false;
		}
		this.encoding = newEncoding;
		cancelled = false;
		filePath = path;
		sectionLevels.clear();
		int curLine = 0;
		
		try
		{
			FileReader reader = new FileReader(filePath);
			BufferedReader bufReader = new BufferedReader(reader);
			try
			{
			String line;
			Matcher ulMatcher = UL_PATTERN.matcher("");
			Matcher ulCloseMatcher = UL_CLOSE_PATTERN.matcher("");
			Matcher liMatcher = LI_PATTERN.matcher("");
			ArrayList<ChmTocNode> sections = null;
			ChmTocNode section = null;
			int curLevel = 0;
			// Counts <li> lines at the current depth: it is -1 before the first, reset on each
			// <ul> and restored from the closed node on </ul>. A list opened after the second <li>
			// of its parent therefore gets siblingIndex 1.
			int siblingIndex = -1;
			final int DEFAULT = -1;
			while (!cancelled)
			{
				line = bufReader.readLine();
				if (line == null)
				{
					break;
				}
				
				++curLine;
				ulMatcher.reset(line);
				ulCloseMatcher.reset(line);
				liMatcher.reset(line);
				
				if (ulMatcher.matches())
				{
					// <ul>
					final int parentSection = (curLevel > 0) ? sectionLevels.get(curLevel - 1).size() - 1 : -1;
					section = new ChmTocNode(curLine, 0, parentSection, siblingIndex);
					if (sectionLevels.size() <= curLevel)
					{
						sections = new ArrayList<ChmTocNode>();
						sectionLevels.add(sections);
					}
					else
					{
						sections = sectionLevels.get(curLevel);
					}
					sections.add(section);
					++curLevel;
					siblingIndex = DEFAULT;
				}
				else if (ulCloseMatcher.matches())
				{
					// </ul>
					sections = (curLevel  > 0) ? sectionLevels.get(--curLevel) : null;
					// The last node added at the depth being closed is the open one, because a new
					// list at that depth can only start after the current one closes.
					section = (sections != null) ? sections.get(sections.size() - 1) : null;
					if (section != null)
					{
						section.endLine = curLine;
						siblingIndex = section.siblingIndex;
					}
					else
					{
						// unmatched </ul> ends the scan
						break;
					}
				}
				else if (liMatcher.matches())
				{
					// <li>
					++siblingIndex;
				}
			}
			}
			finally
			{
				bufReader.close();
			}
		}
		catch(IOException e)
		{
			return false;
			
		}catch (PatternSyntaxException ex)
		{
			
		}
		// Returns true also when the scan was cancelled.
		return true;
	}
		
	/**
	 * Needs no prior scan: each <li> after the first <ul> becomes an item whose mLevel is the
	 * nesting depth, 0 for the outermost list. Returns null for a null path or a read error.
	 */
	public ArrayList<ChapterItem> parseTocFile(final String path, final String newEncoding)
	{
		if(path == null)
		{
			return null;
		}
		encoding = newEncoding;
		cancelled = false;
		filePath = path;
		sectionLevels.clear();
		chapters.clear();
		
		try 
		{
			InputStreamReader streamReader = new InputStreamReader(new FileInputStream(filePath), encoding);
			BufferedReader reader = new BufferedReader(streamReader);
			try
			{
			String line;
			Matcher ulMatcher = UL_PATTERN.matcher("");
			Matcher ulCloseMatcher = UL_CLOSE_PATTERN.matcher("");
			Matcher liMatcher = LI_PATTERN.matcher("");
			ChmChapterItem item = null;
			int level = 0;
			// FLAG_ONE marks the outer list as open, and FLAG_SIXTEEN marks an <li> seen since the
			// last </ul>. Items and attribute lines are taken only when both are set
			// (FLAG_SEVENTEEN).
			int flag = 0;
			while (!cancelled)
			{
				line = reader.readLine();
				if (line == null)
				{
					break;
				}
				
				ulMatcher.reset(line);
				ulCloseMatcher.reset(line);
				liMatcher.reset(line);
				if (ulMatcher.matches())
				{					
					// The first <ul> only sets FLAG_ONE, so the outermost list is level 0; each
					// deeper <ul> adds 1 and turns the item before it into a directory.
					if ((flag & FLAG_ONE) == FLAG_ONE)
						level++;
					if (item != null && item.mLevel < level)
					{
						item.isDir = true;
					}
					flag |= FLAG_ONE;
				}
				else if (ulCloseMatcher.matches())
				{
					// Closing at level 0 clears FLAG_ONE. So <ul> <li> <ul> <li> </ul> </ul> gives
					// items at levels 0 and 1, the first a directory, and a later <ul> starts
					// again at 0.
					if (level < FLAG_ONE)
					{
						flag &= ~FLAG_ONE;
					}
					flag &= ~FLAG_SIXTEEN;
					if (level > 0)
						level--;
				}
				else if (liMatcher.matches())
				{
					flag |= FLAG_SIXTEEN;
					if ((flag & FLAG_SEVENTEEN ) == FLAG_SEVENTEEN)
					{
						item = new ChmChapterItem();
						item.mLevel = level;
						chapters.add(item);
					}
				}
				else if ((flag & FLAG_SEVENTEEN) == FLAG_SEVENTEEN)
				{
					parseAttribute(item, line);
				}
			}
			}
			finally
			{
				reader.close();
			}
		}
		catch(IOException e)
		{
			return null;
			
		}
		catch(PatternSyntaxException e)
		{
			
		}
		return chapters;
	}
	
	public final ArrayList<ChapterItem> getChapters()
	{
		return chapters;
	}
	
	/**
	 * The loops check this flag between lines. Each scan or load clears it when it starts, so
	 * cancel only stops a run already in progress.
	 */
	public void cancel()
	{
		cancelled = true;
	}
}
