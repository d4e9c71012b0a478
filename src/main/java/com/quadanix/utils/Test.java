/*
 * Runs the package decoder on a sample string from main and holds small conversions between text,
 * hex and digit bytes. main prints the clock, calls SepDecodeTool.decode and prints any exception,
 * then converts a digit string. The helpers keep no state and do not call each other.
 */
package com.quadanix.utils;

public class Test {

       public static void main(String args[]){

        String data2 = "2a4257543031313730363036313531333535303030303030303130303134523030323031593430343030303031430D0A";
           try {

               System.out.println(System.currentTimeMillis());
        	// The decoded object is not kept or printed.
        	SepDecodeTool.decode(data2);
           }catch (Exception e){
               e.printStackTrace();
           }


           String a="112233";
           // toString of a byte array prints its type and identity hash, not the values
           // {1,1,2,2,3,3}.
           System.out.println(stringToOct(a).toString());




       }

    /**
     * Hex digits are not zero-padded, so "A\n" gives "41" + "a" = "41a", and the result cannot
     * always be split back into pairs.
     */
    public static String stringToHexString(String strPart) {
        String hexString = "";
        for (int i = 0; i < strPart.length(); i++) {
            int ch = (int) strPart.charAt(i);
            String strHex = Integer.toHexString(ch);
            hexString = hexString + strHex;
        }
        return hexString;
    }

    /**
     * Each character's hex text is parsed as decimal, e.g. '1' gives "31" and is stored as 31.
     * Input longer than 6 characters throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] stringToHex(String strPart) {
        byte[] data = new byte[6];
        for (int i = 0; i < strPart.length(); i++) {
            int ch = (int) strPart.charAt(i);
            String strHex = Integer.toHexString(ch);

            data[i]= (byte) (Integer.parseInt(strHex));
        }
        return data;
    }

    /**
     * Each character must be a decimal digit and is stored as its value: "112233" gives
     * {1,1,2,2,3,3}. A non-digit throws NumberFormatException, and more than 6 characters overflow
     * the array.
     */
    public static byte[] stringToOct(String strPart) {
        byte[] data = new byte[6];
        for (int i = 0; i < strPart.length(); i++) {
            String a = strPart.charAt(i) + "";


            int strOct = Integer.parseInt(a);
            data[i]= (byte) (strOct);
        }
        return data;
    }

    /**
     * 十六进制字符串按GBK解码成字符串
     * @param hexString 十六进制字符串，可含空格
     * @return String 解码结果；解码失败时返回去掉空格的原串
     */
    public static String  hexStringToString(String hexString)
    {
        if(hexString == null || hexString.equals(""))
        {
            return null;
        }
        hexString = hexString.replace(" ", "");
        byte[] baKeyword = new byte[hexString.length() / 2];
        // An odd last digit is dropped, and a bad pair leaves its byte 0.
        for (int i = 0; i < baKeyword.length; i++)
        {
            try {
                baKeyword[i] = (byte) (0xff & Integer
                        .parseInt(
                                hexString.substring(i * 2, i * 2 + 2),
                                16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hexString = new String(baKeyword, "gbk");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hexString;
    }



    }
