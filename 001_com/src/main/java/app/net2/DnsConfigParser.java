/*
 * Turns a signed JSON configuration response into a BookCache. It also applies DNS settings to
 * DnsResolver and saves the anti_hijack section through SPHelper. parseConfig checks the envelope
 * code and verifies the base64-decoded payload against the "sign" value, then reads each section
 * in turn. parseDnsMap turns an enabled domain/addrs list into resolved InetAddress lists and
 * serves both anti_hijack and base_dns.
 */
package app.net2;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.BookCache;
import app.util5.RsaUtil;
import net.jalvovia.DnsResolver;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsConfigParser
{

	/**
	 * Returns null for empty input, a nonzero "code", a failed signature check, or any exception
	 * thrown outside the http_dns block; DnsResolver settings applied before a later failure stay
	 * applied.
	 */
	public static BookCache parseConfig(String string)
	{
		if (TextUtils.isEmpty(string))
			return null;
		try
		{
			JSONObject jsonObject = new JSONObject(string);
			if (jsonObject.getInt("code") != 0)
				return null;

			final JSONObject body = jsonObject.getJSONObject("body");
			BookCache cache = new BookCache();
			// rootPath holds the signature string from body.sign, which is then checked against
			// the decoded data.
			cache.rootPath = body.optString("sign");
			// The payload is base64 text; its UTF-8 decoding is the JSON config parsed below.
			String data = new String(BASE64.decode(body.optString("data")), "utf-8");
			// The signature is checked against the decoded text, not the base64 form.
			if(!RsaUtil.verifySignature(data, cache.rootPath,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB"))
			{
				return null;
			}
			JSONObject config=new JSONObject(data);

			// Each replacd_domains element becomes one BookEntry keyed by its domain: bookName
			// holds the domain, count holds replace_type, and chapters holds the backups strings
			// in order; a repeated domain replaces the earlier entry.
			cache.bookMap = new ConcurrentHashMap<String, BookCache.BookEntry>();
			JSONArray books = config.optJSONArray("replacd_domains");
			if (books != null)
			{
				for (int i = 0; i < books.length(); i++)
				{
					JSONObject book = books.getJSONObject(i);
					BookCache.BookEntry entry = new BookCache.BookEntry();
					entry.chapters = new CopyOnWriteArrayList<String>();
					entry.bookName = book.optString("domain");
					entry.count = book.optInt("replace_type");
					JSONArray chapters = book.optJSONArray("backups");
					for (int j = 0; j < chapters.length(); j++)
					{
						String chapterName = chapters.optString(j);
						entry.chapters.add(chapterName);
					}
					cache.bookMap.put(entry.bookName, entry);
				}
			}

			// cdn backups
			cache.chapterMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>>();
			// chapterMap is grouped first by file_type, then by domain, e.g.
			// {file_type:"x",domain:"a",backups:["b"]} ends up as chapterMap["x"]["a"] = ["b"];
			// items sharing a file_type reuse the same inner map.
			JSONObject cdnBackups = config.optJSONObject("cdn_backups");
			if (cdnBackups != null)
			{
				JSONArray items = cdnBackups.optJSONArray("items");
				if (items != null)
				{
					for (int i = 0; i < items.length(); i++)
					{
						JSONObject item = items.getJSONObject(i);
						CopyOnWriteArrayList<String> value = new CopyOnWriteArrayList<String>();
						String key = item.optString("domain");
						String filetype = item.optString("file_type");
						ConcurrentHashMap<String, CopyOnWriteArrayList<String>> valueMap = cache.chapterMap
								.get(filetype);
						if (valueMap == null)
						{
							valueMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<String>>();
							cache.chapterMap.put(filetype, valueMap);
						}
						JSONArray backups = item.optJSONArray("backups");
						for (int j = 0; j < backups.length(); j++)
						{
							value.add(backups.optString(j));
						}
						valueMap.put(key, value);
					}
				}

			}

			// https 配置
			JSONObject httpsConf = config.optJSONObject("https_conf");
			if (httpsConf != null)
			{
				// enabled defaults to true when https_conf is present but omits it; pending is
				// only assigned when a domains array exists.
				BookCache.SyncState state = new BookCache.SyncState();
				state.dirty = httpsConf.optBoolean("enabled", true);
				JSONArray domains = httpsConf.optJSONArray("domains");
				if (domains != null)
				{
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < domains.length(); i++)
					{
						list.add(domains.optString(i));
					}
					state.pending = list;
				}
				cache.syncState = state;
			}

			// http dns 配置
			try
			{
				JSONObject dnsConf = config.optJSONObject("http_dns");
				if (dnsConf != null && dnsConf.optBoolean("enabled"))
				{
					JSONArray items = dnsConf.optJSONArray("items");
					ConcurrentHashMap<String, InetAddress> hosts = new ConcurrentHashMap<String, InetAddress>();
					for (int i = 0; i < items.length(); i++)
					{
						JSONObject hostItem = items.optJSONObject(i);
						if (hostItem == null)
							continue;
						String domain = hostItem.optString("domain");
						String addr = hostItem.optString("addr");
						if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(addr))
						{
							continue;
						}
						// Each domain maps to a single address; a later item with the same domain
						// replaces the earlier one.
						hosts.put(domain, InetAddress.getByName(addr));
					}

					// When http_dns is missing or disabled, setHostOverrides is not called at all.
					DnsResolver.setHostOverrides(hosts);
				}

			}
			catch (Throwable e)
			{
				LOG.e(e);
			}

			JSONObject antiHijack = config.optJSONObject("anti_hijack");
			// anti_hijack addresses keep their configured order (shuffle false); when the section
			// parses, its raw JSON is stored under "dns_config".
			ConcurrentHashMap<String, List<InetAddress>> hosts=parseDnsMap(antiHijack, false);
			if(hosts!=null)
			{
				DnsResolver.setHostAddresses(hosts);
				SPHelper.getInstance().setString("dns_config", antiHijack.toString());
			}

			// base_dns address lists are shuffled per domain before becoming fallback addresses.
			hosts=parseDnsMap(config.optJSONObject("base_dns"), true);
			if(hosts!=null)
			{
				DnsResolver.setFallbackAddresses(hosts);
			}

			// dns 解析配置
			JSONObject dnsConf = config.optJSONObject("dns_conf");
			if (dnsConf != null)
			{
				// mode defaults to 4 when dns_conf exists without a mode; without dns_conf the
				// preference is not set.
				int mode = dnsConf.optInt("mode", 4);
				DnsResolver.setIpVersionPreference(mode);
			}


			return cache;
		}
		catch (Exception e)
		{
			LOG.e(e);
		}

		return null;
	}

	/**
	 * Returns null when config is null or disabled, or when anything throws. Items without a
	 * domain or addrs are skipped, and blank or unparsable addresses are dropped one by one, so a
	 * domain can map to an empty list; a repeated domain keeps the last one.
	 */
	public static ConcurrentHashMap<String, List<InetAddress>> parseDnsMap(JSONObject config,boolean shuffle)
	{
		try
		{
			if (config != null && config.optBoolean("enabled"))
			{
				ConcurrentHashMap<String, List<InetAddress>> map=new ConcurrentHashMap<String, List<InetAddress>>();
				// getJSONArray throws when items is missing, and the outer catch turns that into a
				// null result.
				JSONArray items=config.getJSONArray("items");
				for(int j=0;j<items.length();j++)
				{
					JSONObject item=items.getJSONObject(j);
					if(item==null)
					{
						continue;
					}
					String domain=item.optString("domain");
					JSONArray ipAddrs=item.optJSONArray("addrs");
					if(TextUtils.isEmpty(domain)||ipAddrs==null)
					{
						continue;
					}
					List<InetAddress> addrs=new ArrayList<>();
					for(int i=0;i<ipAddrs.length();i++)
					{
						String ip=ipAddrs.optString(i);
						if(TextUtils.isEmpty(ip))continue;
						try
						{
							addrs.add(InetAddress.getByName(ip));
						}catch (Throwable e)
						{}
					}
					if(shuffle)
					{
						Collections.shuffle(addrs);
					}
					map.put(domain,addrs);
				}
				return map;
			}
		}catch (Throwable e)
		{
		}

		return null;
	}
}
