/*
 * Payload encodings with integer codes 0 and 1. The static checks compare a raw code, such as a
 * message's format field, with them.
 */
package ir.quavilin.rtmq.connector.model;

import java.io.Serializable;

public enum PayloadFormat implements Serializable{
	RAW(0),
	BASE64(1);
	
	int code;
	PayloadFormat(int code){
		this.code = code;
	}
	
	public static boolean isRaw(int format){
		return (format == RAW.getFormat());
	}
	
	public static boolean isBase64(int format){
		return (format == BASE64.getFormat());
	}
	
	public int getFormat(){
		return code;
	}
}
