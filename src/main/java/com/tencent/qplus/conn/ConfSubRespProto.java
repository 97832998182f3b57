/*
 * Decodes discussion answers by hand with CodedInputStream. DiscussProto reads the outer message,
 * and each nested message is read as length-delimited bytes and passed to its own class's
 * parseFrom. Every parser loops until readTag returns 0 at the end of its bytes. A field seen
 * twice keeps its last value, and repeated message fields are appended in wire order. Fields that
 * never arrive keep their defaults: 0 for numbers and an empty ByteString for names.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's answer to a discussion request (ConfSubProto.Request), in protobuf wire format:
 * <pre>
 * DiscussProto { 1 sub_cmd uint32; 2 repeated DiscussEntry rsp_conf_name_list; 3 DiscussDetail rsp_conf_info }
 * DiscussEntry { 1 conf_id uint64; 2 conf_name bytes }
 * DiscussDetail { 1 conf_id uint64; 2 conf_owner uint64; 3 conf_name bytes; 4 infor_seq uint32;
 *                 5 repeated DiscussMember mem_info_list }
 * DiscussMember { 1 uin uint64; 2 m_stat uint32; 3 m_nick bytes }
 * </pre>
 * Names are GBK bytes. Unknown fields are skipped.
 */
public final class ConfSubRespProto {

	private ConfSubRespProto() {
	}

	public static final class DiscussProto {
		private final List<DiscussEntry> discuss = new ArrayList<DiscussEntry>();
		/**
		 * A detail object exists even when the answer had none, so getDetail never returns null.
		 */
		private DiscussDetail detail = new DiscussDetail();

		public static DiscussProto parseFrom(byte[] data) throws IOException {
			DiscussProto proto = new DiscussProto();
			CodedInputStream input = CodedInputStream.newInstance(data);
			int tag;
			while ((tag = input.readTag()) != 0) {
				switch (tag) {
				// Tags are (field << 3) | wire type. Here 18 is field 2 and 26 is field 3, both
				// length-delimited (type 2).
				case 18:
					proto.discuss.add(DiscussEntry.parseFrom(input.readBytes()));
					break;
				case 26:
					proto.detail = DiscussDetail.parseFrom(input.readBytes());
					break;
				default:
					// sub_cmd (tag 8) falls through to here, so it is not kept.
					input.skipField(tag);
					break;
				}
			}
			return proto;
		}

		/** number of discussions in the list answer */
		public int getDiscussCount() {
			return discuss.size();
		}

		public DiscussEntry getDiscuss(int index) {
			return discuss.get(index);
		}

		/** the single discussion of a detail answer */
		public DiscussDetail getDetail() {
			return detail;
		}

		public static final class DiscussEntry {
			private long uin;
			/**
			 * Entries without a name keep ByteString.EMPTY rather than null.
			 */
			private ByteString name = ByteString.EMPTY;

			static DiscussEntry parseFrom(ByteString data) throws IOException {
				DiscussEntry entry = new DiscussEntry();
				CodedInputStream input = data.newCodedInput();
				int tag;
				while ((tag = input.readTag()) != 0) {
					switch (tag) {
					// Tag 8 is field 1 as a varint (wire type 0). readUInt64 keeps the bits of
					// values above Long.MAX_VALUE, which then read as negative longs.
					case 8:
						entry.uin = input.readUInt64();
						break;
					case 18:
						entry.name = input.readBytes();
						break;
					default:
						input.skipField(tag);
						break;
					}
				}
				return entry;
			}

			public long getUin() {
				return uin;
			}

			public ByteString getName() {
				return name;
			}
		}

		public static final class DiscussDetail {
			private long uin;
			private ByteString name = ByteString.EMPTY;
			private final List<DiscussMember> member = new ArrayList<DiscussMember>();

			static DiscussDetail parseFrom(ByteString data) throws IOException {
				DiscussDetail detail = new DiscussDetail();
				CodedInputStream input = data.newCodedInput();
				int tag;
				while ((tag = input.readTag()) != 0) {
					switch (tag) {
					case 8:
						detail.uin = input.readUInt64();
						break;
					// conf_owner (tag 16) and infor_seq (tag 32) are skipped; only the id, name
					// and members are kept.
					case 26:
						detail.name = input.readBytes();
						break;
					case 42:
						detail.member.add(DiscussMember.parseFrom(input.readBytes()));
						break;
					default:
						input.skipField(tag);
						break;
					}
				}
				return detail;
			}

			public long getUin() {
				return uin;
			}

			public ByteString getName() {
				return name;
			}

			public List<DiscussMember> getMemberList() {
				// Callers get a read-only view of the parsed members.
				return Collections.unmodifiableList(member);
			}
		}

		public static final class DiscussMember {
			private long uin;
			private int flag;
			private ByteString nick = ByteString.EMPTY;

			static DiscussMember parseFrom(ByteString data) throws IOException {
				DiscussMember m = new DiscussMember();
				CodedInputStream input = data.newCodedInput();
				int tag;
				while ((tag = input.readTag()) != 0) {
					switch (tag) {
					case 8:
						m.uin = input.readUInt64();
						break;
					case 16:
						// Tag 16 is field 2, m_stat, as a varint.
						m.flag = input.readUInt32();
						break;
					case 26:
						m.nick = input.readBytes();
						break;
					default:
						input.skipField(tag);
						break;
					}
				}
				return m;
			}

			public long getUin() {
				return uin;
			}

			/** the member's state (m_stat) */
			public int getFlag() {
				return flag;
			}

			public ByteString getNick() {
				return nick;
			}
		}
	}
}
