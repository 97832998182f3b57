package com.tencent.qplus.conn;

/**
 * 讨论组
 * 
 */
public class DiscussPacket {
	public DiscussPacket() {

	}

	/**
	 * The uin is stored in decimal text, e.g. 12345L becomes "12345".
	 */
	public DiscussPacket(long uin) {
		this.confuin = "" + uin;// 统一转换成String
	}

	public int	conftype = 1;
	// 创建/获取/删除/添加/退出/发消息要
	public String confuin;								///< 讨论组号
	public byte[] protobytes;							///< 删除成员/添加成员需要
	public String[] uinlist;	 					///< 要添加的成员列表/要删除的成员列表/创建讨论组 协议结果，结果为0，这里返回讨论组的uin
	public String groupuin = "0";						///< 归属的群号，一般讨论组都是"0"
	// 创建讨论组要
	public int	opttype = OPTTYPE_ADD;									///< 创建讨论组
	/**
	 * This is a byte length, so it can differ from confnamestr.length() for multibyte names.
	 */
	public int	confnamelen;								///< 讨论组名字节长
	public String confnamestr;								///< 讨论组名
	public byte[] strnamebytes;								///< 讨论组名，添加的结构才用
	
	public static final short OPTTYPE_ADD = 1;  		///< 创建才用的1
	public int	msglen;									///< 发消息需要
	public byte[] msgstr;								///< 消息内容
	
	//结果返回用
	public int resultcode;								/// 0 成功；其他失败
	public String[] resultdisuins;						/// 已经创建的讨论组号
	public String[] resultconfnames;					/// 已经创建的讨论组名称
	public byte[] resultmsg;							/// 结果的字节数组
}
