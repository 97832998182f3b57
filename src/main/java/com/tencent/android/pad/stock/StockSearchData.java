/*
 * Parses a stock search response into StockSearchResult objects and keeps the latest list.
 * parseString unescapes the text, trims it, splits records on "^" and fields on "~". deliver then
 * stores the returned list in place of the previous one.
 */
package com.tencent.android.pad.stock;

import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class StockSearchData implements StringResponseHandler
{

	private static final String TAG = "StockCollectionData";

	private List<StockSearchResult> stocks = new ArrayList<StockSearchResult>();

	@Override
	public void deliver(Object result, String... params)
	{
		setStocks((List) result, params);
	}

	@Override
	public Object parseString(String text, String... params) throws Exception
	{
		return parseStocks(text, params);
	}

	public List<StockSearchResult> getStocks()
	{
		return stocks;
	}

	public List<StockSearchResult> parseStocks(String text, String... params)
			throws Exception
	{
		Logger.debug(TAG, text);
		text = unescape(text.toCharArray(), 0, text.length());
		List<StockSearchResult> stocks = new ArrayList<StockSearchResult>();
		// 截去前 8 个字符与末尾一个字符，按 ^ 分隔各条记录
		text = text.substring(8, text.length() - 1);
		String[] array = text.split("\\^");
		for (int i = 0; i < array.length; i++)
		{
			try
			{
				String[] section = array[i].split("~");
				// Field 0 moves to fourth place and fields 1 to 4 keep their relative order; a
				// record with fewer than five fields throws here and is logged and dropped.
				StockSearchResult stock = new StockSearchResult(section[1],
						section[2], section[3], section[0], section[4]);
				stocks.add(stock);
			}
			catch (Exception e)
			{
				Logger.debug("StockCollectionData", array[i]);
			}
		}
		return stocks;
	}

	public void setStocks(List<StockSearchResult> stocks, String... params)
	{
		this.stocks = stocks;
	}

	/**
	 * 将 unicode 转义序列和 \t、\r、\n、\f 还原为对应字符
	 * 
	 * @param in 输入字符
	 * @param off 起始位置
	 * @param len 长度
	 * @return 还原后的字符串
	 */
	private String unescape(char[] in, int off, int len)
	{
		// Each input character yields at most one output character, so twice the length always
		// fits; the negative check covers int overflow of len * 2.
		char[] out = new char[(len * 2) < 0 ? Integer.MAX_VALUE : len * 2];
		len += off;
		int outLen = 0;
		while (off < len)
		{
			char aChar = in[off++];
			if (aChar == '\\')
			{
				aChar = in[off++];
				if (aChar == 'u')
				{
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++)
					{
						aChar = in[off++];
						switch (aChar)
						{
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException(
									"Malformed \\uxxxx encoding.");
						}
					}
					out[outLen++] = (char) value;
				}
				else
				{
					// Only t, r, n and f are mapped; any other escaped character, such as a
					// backslash or a quote, is kept as itself.
					if (aChar == 't')
						aChar = '\t';
					else if (aChar == 'r')
						aChar = '\r';
					else if (aChar == 'n')
						aChar = '\n';
					else if (aChar == 'f')
						aChar = '\f';
					out[outLen++] = aChar;
				}
			}
			else
			{
				out[outLen++] = aChar;
			}
		}
		return new String(out, 0, outLen);
	}
}
