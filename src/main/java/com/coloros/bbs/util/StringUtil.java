/*
 * Static string helpers for blank and "null" checks, format checks for phone numbers, emails,
 * check codes, user names and passwords, MD5 hex, keyword highlighting, HTML stripping, URL
 * encoding, and pulling file names and thread ids out of paths and urls. The methods keep no state
 * and do not call each other, except isNull, which builds on isEmpty. The two name and password
 * checks return integer codes rather than booleans, where 0 means accepted.
 */
package com.coloros.bbs.util;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Whitespace-only text counts as empty, the same rule isEmpty uses in reverse.
     */
    public static final boolean isNotEmpty(String text) {
        return !(text == null || "".equals(text.trim()));
    }

    public static CharSequence currentTime(CharSequence pattern) {
        return DateFormat.format(pattern, System.currentTimeMillis());
    }

    public static boolean isEmpty(String content) {
        return content == null || "".equals(content.trim());
    }

    /**
     * @param content
     * @return true if the string is null, empty or "null"
     */
    public static boolean isNull(String content) {
        // Comparison is trimmed and ignores case, so " NULL " counts as null.
        return isEmpty(content) || "null".equalsIgnoreCase(content.trim());
    }

    public static boolean isPhoneNum(String phoneNumber) {
        boolean flag = false;
        if (phoneNumber != null && !phoneNumber.equals("")) {
            // Any ASCII letter rejects the number at once. Otherwise the pattern needs 11 digits
            // starting with 13x, 18x or 15x where x is not 4, so "13812345678" passes and
            // "15412345678" fails.
            if (Pattern.compile("[a-zA-Z]").matcher(phoneNumber).find()) {
                flag = false;
            } else {
                Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(phoneNumber);
                flag = m.matches();
            }
        }
        return flag;
    }

    public static boolean isEmail(String username) {
        boolean flag = false;
        if (username != null && !username.equals("")) {
            if (Pattern.compile("@").matcher(username).find() && Pattern.compile("\\.").matcher(username).find()) {
                Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher m = p.matcher(username);
                flag = m.matches();
            }
        }
        return flag;
    }

    /**
     * 验证验证码，为4位数字
     */
    public static boolean isCheckCode(String checkCode) {
        boolean flag = false;
        if (checkCode != null && !checkCode.equals("")) {
            Pattern p = Pattern.compile("^[0-9]{4}$");
            Matcher m = p.matcher(checkCode);
            flag = m.matches();
        }
        return flag;
    }

    /**
     * 验证用户名是否合法：2到16个字符，只含字母、数字、下划线或汉字；合法时返回0
     */
    public static int checkUserName(String userName) {
        // 1 means rejected. The byte limit is 16, raised to 24 if any CJK character appears; with
        // a UTF-8 default charset each such character is 3 bytes, so eight of them reach 24.
        int result = 1;
        if (userName != null) {
            int max = 16;
            if (Pattern.compile("[\\u4E00-\\u9FA5]").matcher(userName).find()) {
                max = 24;
            }

            int byteLength = userName.getBytes().length;
            if (userName.length() > 16 || userName.length() < 2 || byteLength > max) {
                result = 1;
            } else {
                Pattern p = Pattern.compile("^([\\w\\u4E00-\\u9FA5]){2,16}$");
                Matcher m = p.matcher(userName);
                if (m.matches()) {

                    // Letters add 4, digits 3 and underscores 2, and any total of 4 or more
                    // becomes 0. So a name with a letter is always 0, digits with underscore (5)
                    // is 0, digits only such as "12345" gives 3, and underscores with no letters
                    // or digits give 2.
                    result = 0;
                    Pattern p0 = Pattern.compile("[a-zA-Z]");
                    Matcher m0 = p0.matcher(userName);
                    if (m0.find())
                        result += 4;
                    Pattern p1 = Pattern.compile("[0-9]");
                    Matcher m1 = p1.matcher(userName);
                    if (m1.find())
                        result += 3;
                    Pattern p2 = Pattern.compile("[_]");
                    Matcher m2 = p2.matcher(userName);
                    if (m2.find())
                        result += 2;
                    if (result >= 4)
                        result = 0;
                }
            }

        }
        return result;
    }

    /**
     * 计算MD5摘要
     *
     * @return 十六进制摘要，失败时为空串
     */
    public static String getMd5Value(String sSecret) {
        String tmpStr = "";
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;

            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for (int offset = 0; offset < b.length; offset++) {
                // Each signed byte is shifted into 0..255 and zero-padded to two hex digits, so -1
                // gives "ff" and 10 gives "0a"; the 16-byte MD5 digest becomes 32 characters.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            tmpStr = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return tmpStr;
    }

    /**
     * 验证密码
     */
    public static int checkPassWord(String pass) {
        // 4 is returned for null, empty, or anything not 6 to 16 characters of word characters or
        // !@#$%^*?.
        int level = 4;
        if (pass != null && !pass.equals("")) {
            Pattern p = Pattern.compile("^([\\w!@#$%^*?]){6,16}$");
            Matcher m = p.matcher(pass);
            if (m.matches()) {
                // 密码等级设置
                level = 0;
                Pattern p0 = Pattern.compile("[a-zA-Z]");
                Matcher m0 = p0.matcher(pass);
                if (m0.find())
                    level += 5;
                Pattern p1 = Pattern.compile("[0-9]");
                Matcher m1 = p1.matcher(pass);
                if (m1.find())
                    level += 6;
                Pattern p2 = Pattern.compile("[_!@#$%^*?]");
                Matcher m2 = p2.matcher(pass);
                if (m2.find())
                    level += 7;
                if (level >= 8)
                    level = 0;
            }
        }
        return level;
    }

    /**
     * 将字符串的第一位转换成大写
     */
    public static String toUpperCaseFirstOne(String s) {
        // Precondition: s must be non-null and non-empty, since charAt(0) is read first.
        if (Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    public static String matcherSearchTitle(String title, String keyword) {
        // The keyword is matched literally, ignoring case. The wrapped
        // text is the matched text, keeping its original case.
        String wordReg = "(?i)" + Pattern.quote(keyword);
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile(wordReg).matcher(title);

        // quoteReplacement keeps any '$' or '\' in the matched text literal. With keyword "os",
        // "ColorOS" becomes "Color<font color="#e68936">OS</font>"; an empty keyword matches at
        // every position and inserts empty font tags.
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"#e68936\">" + matcher.group() + "</font>"));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String removeHTMLTag(String htmlStr) {
        // Drops everything from '<' to the next '>', then turns &nbsp; into a space.
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        String nbsp = "&nbsp;";
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签
        // Only &nbsp; is decoded; other entities such as &amp; stay as they are.
        htmlStr = htmlStr.replace(nbsp, " ").trim();
        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * 去掉空白字符和HTML实体
     */
    public static String replaceChart(String message) {
        String newMessage = "";
        if (!TextUtils.isEmpty(message)) {
            // \s removes all whitespace, and &.*?; lazily removes from each '&' to the nearest
            // ';', so "a &amp; b" becomes "ab". Null or empty input gives "".
            String rex = "\\s|&.*?;";
            newMessage = message.replaceAll(rex, "");
        }
        return newMessage;
    }

    public static String urlEncode(String val) {
            String newVal = val;
            try {
                    // If encoding fails, the input is returned unchanged.
                    newVal = URLEncoder.encode(val, "utf-8");
            } catch (Exception err) {
                    err.printStackTrace();
            }
            return newVal;
    }

    public static boolean contain(String[] array, String str){
        for (int i = 0; i < array.length; i++){
            // Both sides are lowercased before comparing, so the match ignores case; null elements
            // or a null str throw.
            if(array[i].toLowerCase().equals(str.toLowerCase())){
                return true;
            }
        }
        return false;
    }

    /**
     * 从路径中获取文件名（从URL中获取文件名）
     */
    public static String getFileName(String path){
        if(path == null || path.isEmpty()){
            return path;
        }else{
            //排除问号传递的参数
            if(path.indexOf("?") != -1){
                path = path.substring(0, path.indexOf("?"));
            }
            //排除左斜杠替代
            if(path.lastIndexOf("/") != -1){
                path = path.substring(path.lastIndexOf("/") + 1);
            }
            //排除右斜杠替代
            if(path.lastIndexOf("\\") != -1){
                path = path.substring(path.lastIndexOf("\\") + 1);
            }
            return path;
        }
    }

    /**
     * 从路径中获取tid
     */
    public static String getTid(String url) {
        String tid = "";
        if (url != null && !url.isEmpty()) {
            String lowerUrl = url.toLowerCase();
            // The url is lowercased first, so the prefix check ignores case and the returned tid
            // is lowercase; any other host yields "".
            if(lowerUrl.startsWith("http://bbs.forum.example")){
                if (lowerUrl.indexOf("/thread-") != -1 && lowerUrl.indexOf("-1-1") != -1) {
                    // 8 is the length of "/thread-", so ".../thread-12345-1-1.html" yields
                    // "12345"; the find7 branch uses 7 for "/find7-" the same way.
                    tid = lowerUrl.substring(lowerUrl.lastIndexOf("/thread-") + 8, lowerUrl.lastIndexOf("-1-1"));
                } else if (lowerUrl.indexOf("/find7-") != -1 && lowerUrl.indexOf("-1-1") != -1) {
                    tid = lowerUrl.substring(lowerUrl.lastIndexOf("/find7-") + 7, lowerUrl.lastIndexOf("-1-1"));
                } else if (lowerUrl.indexOf("tid=") != -1) {
                    // 4 skips "tid=", and the value stops at the next '&', so "...&tid=99&extra=1"
                    // yields "99".
                    tid = lowerUrl.substring(lowerUrl.lastIndexOf("tid=") + 4);
                    if (tid.indexOf("&") != -1) {
                        tid = tid.substring(0, tid.indexOf("&"));
                    }
                }
            }
        }

        return tid;
    }

    public static String formatDisplayOrder(String displayorder){//格式化帖子在首页的标识
        String ret = "";
        // A null displayorder throws, since switch on a String dereferences it. "1", "2" and "3"
        // all give the same label, and any other value gives "".
        switch(displayorder){
            case "1" :
                ret = "置顶";
                break;
            case "2" :
                ret = "置顶";
                break;
            case "3" :
                ret = "置顶";
                break;
            case "0" :
                ret = "";
        }
        return ret;
    }

}
