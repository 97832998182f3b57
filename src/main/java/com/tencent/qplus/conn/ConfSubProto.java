package com.tencent.qplus.conn;

import com.a.a.A;
import com.a.a.B;
import com.a.a.D;
import com.a.a.V;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class ConfSubProto {
	static com.a.a.n.a_2 descriptor;
	static com.a.a.s.g fieldAccessorTable;
	static com.a.a.n.g fileDescriptor;

	static {
		String[] descriptorData = {""};
		ConfSubDescriptorAssigner assigner = new ConfSubDescriptorAssigner();
		com.a.a.n.g.a(descriptorData, new com.a.a.n.g[0], assigner);
	}

	private ConfSubProto() {
	}

	public static void registerAllExtensions(com.a.a.p registry) {
	}

	public static com.a.a.n.g getDescriptor() {
		return fileDescriptor;
	}

	public static final class Request
	extends com.a.a.s
	implements ConfSubProto.RequestOrBuilder {
		public static final int SUB_CMD_FIELD_NUMBER = 1;
		public static final int CONF_ID_FIELD_NUMBER = 2;
		private int bitField0;
		private int subCmd;
		private long confId;
		private byte memoizedIsInitialized;
		private int memoizedSerializedSize;
		private static final long serialVersionUID = 0L;
		private static final Request defaultInstance = new Request(true);

		static {
			defaultInstance.initFields();
		}

		@Override
		protected A.a_2 b(com.a.a.s.b parent) {
			return newBuilderForType(parent);
		}

		@Override
		public A.a_2 eV() {
			return toBuilder();
		}

		@Override
		public A.a_2 eW() {
			return newBuilderForType();
		}

		@Override
		public B.a_2 eX() {
			return toBuilder();
		}

		@Override
		public B.a_2 eY() {
			return newBuilderForType();
		}

		@Override
		public B eZ() {
			return getDefaultInstanceForType();
		}

		@Override
		public A fa() {
			return getDefaultInstanceForType();
		}

		private Request(ConfSubProto.Request.Builder builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		private Request(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		public static Request getDefaultInstance() {
			return defaultInstance;
		}

		public Request getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final com.a.a.n.a_2 getDescriptor() {
			return ConfSubProto.descriptor;
		}

		@Override
		protected com.a.a.s.g ew() {
			return ConfSubProto.fieldAccessorTable;
		}

		public boolean hasSubCmd() {
			return (this.bitField0 & 0x1) == 1;
		}

		public int getSubCmd() {
			return this.subCmd;
		}

		public boolean hasConfId() {
			return (this.bitField0 & 0x2) == 2;
		}

		public long getConfId() {
			return this.confId;
		}

		private void initFields() {
			this.subCmd = 0;
			this.confId = 0L;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			if (!hasSubCmd()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void a(com.a.a.g output)
				throws IOException {
			cL();
			if ((this.bitField0 & 0x1) == 1) {
				output.q(1, this.subCmd);
			}
			if ((this.bitField0 & 0x2) == 2) {
				output.b(2, this.confId);
			}
			pH().a(output);
		}

		@Override
		public int cL() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if ((this.bitField0 & 0x1) == 1) {
				size += com.a.a.g
						.w(1, this.subCmd);
			}
			if ((this.bitField0 & 0x2) == 2) {
				size += com.a.a.g
						.g(2, this.confId);
			}

			size += pH().cL();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace()
				throws ObjectStreamException {
			return super.writeReplace();
		}

		public static Request parseFrom(com.a.a.e data)
				throws com.a.a.x {
			return ((Builder) newBuilder()
					.a(data)).buildParsed();
		}

		public static Request parseFrom(com.a.a.e data, com.a.a.q extensionRegistry)
				throws com.a.a.x {
			return ((Builder) newBuilder()
					.a(data, extensionRegistry)).buildParsed();
		}

		public static Request parseFrom(byte[] data)
				throws com.a.a.x {
			return ((Builder) newBuilder()
					.a(data)).buildParsed();
		}

		public static Request parseFrom(byte[] data, com.a.a.q extensionRegistry)
				throws com.a.a.x {
			return ((Builder) newBuilder()
					.a(data, extensionRegistry)).buildParsed();
		}

		public static Request parseFrom(InputStream input)
				throws IOException {
			return ((Builder) newBuilder()
					.a(input)).buildParsed();
		}

		public static Request parseFrom(InputStream input, com.a.a.q extensionRegistry)
				throws IOException {
			return ((Builder) newBuilder()
					.a(input, extensionRegistry)).buildParsed();
		}

		public static Request parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			return builder.b(input) ? builder.buildParsed() : null;
		}

		public static Request parseDelimitedFrom(InputStream input, com.a.a.q extensionRegistry)
				throws IOException {
			Builder builder = newBuilder();
			return builder.b(input, extensionRegistry) ? builder.buildParsed() : null;
		}

		public static Request parseFrom(com.a.a.f input)
				throws IOException {
			return ((Builder) newBuilder()
					.a(input)).buildParsed();
		}

		public static Request parseFrom(com.a.a.f input, com.a.a.q extensionRegistry)
				throws IOException {
			return newBuilder()
					.mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(Request prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(com.a.a.s.b parent)
		{
			return new Builder(parent);
		}

		public static final class Builder extends com.a.a.s.a_2
		implements ConfSubProto.RequestOrBuilder
		{
			private int bitField0;
			private int subCmd;
			private long confId;

			@Override
			public com.a.a.a_2.a_3 a(A other) {
				return mergeFrom(other);
			}

			@Override
			public com.a.a.a_2.a_3 a(com.a.a.f input, com.a.a.q extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public B.a_2 c(com.a.a.f input, com.a.a.q extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public B.a_2 cP() {
				return clone();
			}

			@Override
			public B.a_2 cQ() {
				return clear();
			}

			@Override
			public A.a_2 cR() {
				return clone();
			}

			@Override
			public A.a_2 cS() {
				return clear();
			}

			@Override
			public A.a_2 d(A other) {
				return mergeFrom(other);
			}

			@Override
			public A.a_2 d(com.a.a.f input, com.a.a.q extensionRegistry) throws IOException {
				return mergeFrom(input, extensionRegistry);
			}

			@Override
			public B eZ() {
				return getDefaultInstanceForType();
			}

			@Override
			public com.a.a.s.a_2 fM() {
				return clear();
			}

			@Override
			public com.a.a.s.a_2 fN() {
				return clone();
			}

			@Override
			public A fO() {
				return buildPartial();
			}

			@Override
			public A fP() {
				return build();
			}

			@Override
			public B fQ() {
				return buildPartial();
			}

			@Override
			public B fR() {
				return build();
			}

			@Override
			public A fa() {
				return getDefaultInstanceForType();
			}

			public static final com.a.a.n.a_2 getDescriptor()
			{
				return ConfSubProto.descriptor;
			}

			@Override
			protected com.a.a.s.g ew() {
				return ConfSubProto.fieldAccessorTable;
			}

			private Builder() {
				maybeForceBuilder();
			}

			private Builder(com.a.a.s.b parent) {
				super(parent);
				maybeForceBuilder();
			}

			private void maybeForceBuilder() {
				if (com.a.a.s.sI)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				super.fM();
				this.subCmd = 0;
				this.bitField0 &= -2;
				this.confId = 0L;
				this.bitField0 &= -3;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			@Override
			public com.a.a.n.a_2 ff() {
				return ConfSubProto.Request.getDescriptor();
			}

			public ConfSubProto.Request getDefaultInstanceForType() {
				return ConfSubProto.Request.getDefaultInstance();
			}

			public ConfSubProto.Request build() {
				ConfSubProto.Request result = buildPartial();
				if (!result.isInitialized()) {
					throw b((A) result);
				}
				return result;
			}

			private ConfSubProto.Request buildParsed()
					throws com.a.a.x {
				ConfSubProto.Request result = buildPartial();
				if (!result.isInitialized()) {
					throw b((A) result)
					.rC();
				}
				return result;
			}

			public ConfSubProto.Request buildPartial()
			{
				ConfSubProto.Request result = new ConfSubProto.Request(this);
				int from_bitField0 = this.bitField0;
				int to_bitField0 = 0;
				if ((from_bitField0 & 0x1) == 1) {
					to_bitField0 |= 1;
				}
				result.subCmd = this.subCmd;
				if ((from_bitField0 & 0x2) == 2) {
					to_bitField0 |= 2;
				}
				result.confId = this.confId;
				result.bitField0 = to_bitField0;
				qf();
				return result;
			}

			public Builder mergeFrom(A other)
			{
				if ((other instanceof ConfSubProto.Request)) {
					return mergeFrom((ConfSubProto.Request)other);
				}
				super.a(other);
				return this;
			}

			public Builder mergeFrom(ConfSubProto.Request other) {
				if (other == ConfSubProto.Request.getDefaultInstance()) {
					return this;
				}
				if (other.hasSubCmd()) {
					setSubCmd(other.getSubCmd());
				}
				if (other.hasConfId()) {
					setConfId(other.getConfId());
				}
				g(other.pH());
				return this;
			}

			public final boolean isInitialized()
			{
				if (!hasSubCmd()) {
					return false;
				}
				return true;
			}

			public Builder mergeFrom(com.a.a.f input, com.a.a.q extensionRegistry)
					throws IOException
			{
				V.a_2 unknownFields = V.j(
						pH());
				while (true) {
					int tag = input.dc();
					switch (tag) {
					case 0:
						f(unknownFields.rL());

						onChanged();
						return this;
					case 8:
						this.bitField0 |= 1;
						this.subCmd = input.dl();

						break;
					case 16:
						this.bitField0 |= 2;
						this.confId = input.de();

						break;
					default:
						if (!a(input, unknownFields, extensionRegistry, tag)) {
							f(unknownFields.rL());
							onChanged();
							return this;
						}
						break;
					}
				}
			}

			public boolean hasSubCmd()
			{
				return (this.bitField0 & 0x1) == 1;
			}

			public int getSubCmd() {
				return this.subCmd;
			}

			public Builder setSubCmd(int value) {
				this.bitField0 |= 1;
				this.subCmd = value;
				onChanged();
				return this;
			}

			public Builder clearSubCmd() {
				this.bitField0 &= -2;
				this.subCmd = 0;
				onChanged();
				return this;
			}

			public boolean hasConfId() {
				return (this.bitField0 & 0x2) == 2;
			}

			public long getConfId() {
				return this.confId;
			}

			public Builder setConfId(long value) {
				this.bitField0 |= 2;
				this.confId = value;
				onChanged();
				return this;
			}

			public Builder clearConfId() {
				this.bitField0 &= -3;
				this.confId = 0L;
				onChanged();
				return this;
			}
		}
	}

	public static abstract interface RequestOrBuilder
	extends D
	{
		public abstract boolean hasSubCmd();

		public abstract int getSubCmd();

		public abstract boolean hasConfId();

		public abstract long getConfId();
	}
}
