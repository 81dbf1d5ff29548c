/*
 * Obscures request data in three steps: it Base64-encodes the data, inserts halves of the key's
 * MD5 digest at random points, and Base64-encodes the result. desrypt removes those halves and
 * decodes twice.
 */
package com.jalnonix.app.http;

import android.util.Base64;

import com.jalnonix.util.XMD5;

import java.util.Random;

/**
 * 类目 : 应用程序管理
 * 功能 ：数据传输加密解密
 **/
public class XSecret {
    /**
     * 加密数据(data 待加密数据,key 密钥)
     */
    public static String encrypt(String data,String key) {
    	//先base64一次
        String txt = Base64.encodeToString(data.getBytes(), 1024);
        //先MD5加密
        String rand_key = XMD5.Md5(key);
        String rand_key_chars = "";
        String rand_key_num = "";

        //拆分偶数位和奇数位字符
        for (int i = 0; i < rand_key.length(); i++) {
            // Even indexes go to rand_key_chars and odd indexes to rand_key_num; for example,
            // "a1b2" splits into "ab" and "12".
            if (i % 2 == 0) {
                rand_key_chars = rand_key_chars + rand_key.substring(i, i + 1);
            } else {
                rand_key_num = rand_key_num + rand_key.substring(i, i + 1);
            }
        }
        //随机，分组加密，插入新加密字符
        Integer x = new Random().nextInt() % 2;

        // nextInt() % 2 is -1, 0 or 1, so after this step and the next one x is always 1 or 2, the
        // number of groups.
        if (x < 0) {
            x = 0 - x;
        }
        if (x == 0) {
            x = 2;
        }

        String tmp = "";

        //加密分组
        for (int i = 0; i < x; i++) {
            // Integer division: for 10 characters and x = 2, n is 5, which gives the groups [0,5)
            // and [5,10).
            Integer n = new Double(txt.length() / x).intValue();

            String str = "";
            // The last group takes whatever is left, so odd lengths lose nothing.
            if (i == x - 1) {
                str = txt.substring(n * i);
            } else {
                str = txt.substring(n * i, n);
            }

            // k falls between 0 and length-1 and is the insertion point inside this group.
            Integer k = new Random().nextInt() % str.length();
            if (k < 0) {
                k = 0 - k;
            }

            // Group 0 gets the even-index half and group 1 gets the odd-index half.
            if (i % 2 == 0) {
                tmp = tmp + str.substring(0, k) + rand_key_chars + str.substring(k);
            } else {
                tmp = tmp + str.substring(0, k) + rand_key_num + str.substring(k);
            }
        }

        return Base64.encodeToString(tmp.getBytes(), 1024);
    }

    /**
     * 解密数据
     */
    public static String desrypt(String data,String key) {
        String rand_key = XMD5.Md5(key);
        String rand_key_chars = "";
        String rand_key_num = "";

        //拆分偶数位和奇数位字符
        for (int i = 0; i < rand_key.length(); i++) {
            if (i % 2 == 0) {
                rand_key_chars = rand_key_chars + rand_key.substring(i, i + 1);
            } else {
                rand_key_num = rand_key_num + rand_key.substring(i, i + 1);
            }
        }

        // Every occurrence of either half is removed, wherever it sits, before the second decode.
        String tmp = new String(Base64.decode(data, Base64.DEFAULT)).replace(rand_key_chars, "").replace(rand_key_num, "");//去掉插入的密钥字符串
        // Also unwraps quoted arrays, so "[ becomes [ and ]" becomes ].
        String tmpRet = new String(Base64.decode(tmp, Base64.DEFAULT)).replace("\"[", "[").replace("]\"", "]");//base64解码一次,替换成数组的[]
        return tmpRet;
    }
}
