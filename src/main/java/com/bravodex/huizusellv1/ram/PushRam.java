/*
 * Message-type codes for the push socket protocol; each response code is 0x8000 plus the request's
 * low 12 bits, e.g. 0x1031 gives 0x8031 and 0x1002 gives 0x8002.
 */
package com.bravodex.huizusellv1.ram;

public class PushRam {  // push常量
	// **************************************************************************************
	// **************************** 消息类型Begin:with Socket **************************
	// **************************************************************************************
	
	public static final int  ITSMSG_HEADER_SIZE   				= 0x000A;  // 消息头长度
	
	public static final short  ITSMSG_LOGIN              		= 0x0001;
    /**
     * 0x8001 is 32769, above Short.MAX_VALUE 32767, so responses use int or the unsigned 16-bit
     * char while requests fit in short.
     */
    public static final int    ITSMSG_LOGIN_RESP         		= 0x8001;
    
    public static final short  ITSMSG_TEST        				= 0x1002;
    public static final int    ITSMSG_TEST_RESP         		= 0x8002;
    
    public static final short  ITSMSG_OBD_PUSH_MESSAGE          = 0x1031;	
    public static final char    ITSMSG_OBD_PUSH_MESSAGE_RESP      = 0x8031;  
	
	
	// ************************************************************************************
	// **************************** 消息类型End:with Socket **************************
	// ************************************************************************************
}
