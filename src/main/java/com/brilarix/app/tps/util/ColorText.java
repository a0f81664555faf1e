package com.brilarix.app.tps.util;

import android.text.Html;
import android.text.Spanned;

/**   
 * 
 * 功能说明:字符串颜色显示
 */
public class ColorText{
	
	/** 
	 * 功能说明:用链接所有字符串，使其中一个变色显示
	 * 
	 * @param colorTextString 	要设置颜色的字符串
	 * @param preString  	 	前缀字符串段
	 * @param nextString  	 	后缀字符串段
	 * @return 					返回要显示的颜色字符串
	 */
	public static Spanned red(String preString, String colorTextString, String nextString) {
		//用链接所有字符串
		StringBuffer reCommentBody = new StringBuffer();
		// Prefix and suffix are grey and the middle is red. Arguments are not escaped, so '<' or
		// '&' in them is parsed as markup. A null argument appears as the text "null".
		reCommentBody.append("<Font color=#727272>").append(preString)
					.append("</Font>").append("<Font color=#FF2F2F>")
					.append(colorTextString).append("</Font>")
					.append("<Font color=#727272>")
					.append(nextString).append("</Font>");
		//返回使用html解析此字符串 
		return Html.fromHtml(reCommentBody.toString());
	}
	
	/** 
	 * 功能说明:用链接所有字符串，使其中一个变色显示
	 * 
	 * @param colorTextString 	要设置颜色的字符串
	 * @param preString  	 	前缀字符串段
	 * @param nextString  	 	后缀字符串段
	 * @return 					返回要显示的颜色字符串
	 */
	public static Spanned yellow(String preString, String colorTextString, String nextString) {
		//用链接所有字符串
		StringBuffer reCommentBody = new StringBuffer();
		// Same layout as red(), with the middle segment in #F9AA1F.
		reCommentBody.append("<Font color=#727272>").append(preString)
					.append("</Font>").append("<Font color=#F9AA1F>")
					.append(colorTextString).append("</Font>")
					.append("<Font color=#727272>")
					.append(nextString).append("</Font>");
		//返回使用html解析此字符串 
		return Html.fromHtml(reCommentBody.toString());
	}
}
