/*
 * Protobuf message support for one Request type with a required unsigned 32-bit subCmd and an
 * optional unsigned 64-bit confId. The static initializer builds the file descriptor from embedded
 * serialized data, and ConfSubDescriptorAssigner fills the three static fields during that build,
 * so descriptor-based calls only work once this class has loaded. Request.Builder tracks which
 * fields are set in bitField0, copies them into a new Request in buildPartial, and parses wire
 * data tag by tag. Every static parse method goes through a fresh Builder and buildParsed.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class ConfSubProto {
	static Descriptors.Descriptor descriptor;
	static GeneratedMessage.FieldAccessorTable fieldAccessorTable;
	static Descriptors.FileDescriptor fileDescriptor;

	static {
		String[] descriptorData = {"\012\016conf_sub.proto\022\012qplus.conn\042+\012\007Request\022\017\012\007sub_cmd\030\001 \002(\015\022\017\012\007conf_id\030\002 \001(\004B&\012\026com.tencent.qplus.connB\014ConfSubProto"};
		ConfSubDescriptorAssigner assigner = new ConfSubDescriptorAssigner();
		// No dependency files are given; the assigner runs inside this call and sets descriptor,
		// fieldAccessorTable and fileDescriptor.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}

	private ConfSubProto() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return fileDescriptor;
	}

	public static final class Request
	extends GeneratedMessage
	implements ConfSubProto.RequestOrBuilder {
		public static final int SUB_CMD_FIELD_NUMBER = 1;
		public static final int CONF_ID_FIELD_NUMBER = 2;
		/**
		 * Presence bits: 0x1 marks subCmd as set and 0x2 marks confId, so a field whose bit is
		 * clear is unset even though its value reads 0.
		 */
		private int bitField0;
		private int subCmd;
		private long confId;
		/**
		 * -1 means not yet checked, 0 means false and 1 means true; caching holds because the
		 * fields are not changed after buildPartial returns.
		 */
		private byte memoizedIsInitialized;
		/**
		 * -1 until getSerializedSize first computes and caches the size.
		 */
		private int memoizedSerializedSize;
		private final UnknownFieldSet unknownFields;
		private static final long serialVersionUID = 0L;
		/**
		 * Built with the no-init constructor, so its bitField0 is 0 and both has methods return
		 * false; the static block then sets its values to 0.
		 */
		private static final Request defaultInstance = new Request(true);

		static {
			defaultInstance.initFields();
		}

		private Request(ConfSubProto.Request.Builder builder) {
			super(builder);
			// Keeps the builder's unknown fields so that writeTo emits them again.
			this.unknownFields = builder.getUnknownFields();
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		private Request(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		public static Request getDefaultInstance() {
			return defaultInstance;
		}

		public Request getDefaultInstanceForType() {
			return defaultInstance;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return ConfSubProto.descriptor;
		}

		@Override
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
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

		/**
		 * Only subCmd is required; a Request without confId still counts as initialized.
		 */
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
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Called first so the size is cached before output starts; the returned value is not
			// used here.
			getSerializedSize();
			// Fields are written in field-number order and only when their presence bit is set,
			// followed by any unknown fields kept from parsing.
			if ((this.bitField0 & 0x1) == 1) {
				output.writeUInt32(1, this.subCmd);
			}
			if ((this.bitField0 & 0x2) == 2) {
				output.writeUInt64(2, this.confId);
			}
			getUnknownFields().writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			// Example: subCmd 5 set and confId unset gives 2 bytes, one for the tag and one for
			// the varint 5, plus the unknown fields' size.
			size = 0;
			if ((this.bitField0 & 0x1) == 1) {
				size += CodedOutputStream
						.computeUInt32Size(1, this.subCmd);
			}
			if ((this.bitField0 & 0x2) == 2) {
				size += CodedOutputStream
						.computeUInt64Size(2, this.confId);
			}

			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace()
				throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Every parseFrom overload merges into a new Builder and finishes with buildParsed, so
		 * input lacking subCmd fails with InvalidProtocolBufferException.
		 */
		public static Request parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return ((Builder) newBuilder()
					.mergeFrom(data)).buildParsed();
		}

		public static Request parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static Request parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return ((Builder) newBuilder()
					.mergeFrom(data)).buildParsed();
		}

		public static Request parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return ((Builder) newBuilder()
					.mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static Request parseFrom(InputStream input)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input)).buildParsed();
		}

		public static Request parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input, extensionRegistry)).buildParsed();
		}

		public static Request parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			// Returns null when mergeDelimitedFrom reports that the stream ended before a message
			// began.
			return builder.mergeDelimitedFrom(input) ? builder.buildParsed() : null;
		}

		public static Request parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? builder.buildParsed() : null;
		}

		public static Request parseFrom(CodedInputStream input)
				throws IOException {
			return ((Builder) newBuilder()
					.mergeFrom(input)).buildParsed();
		}

		public static Request parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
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
			// Copies only the prototype's set fields plus its unknown fields.
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Builder tied to a parent builder, which it notifies through onChanged.
		 */
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
		{
			return new Builder(parent);
		}

		public static final class Builder extends GeneratedMessage.Builder<Builder>
		implements ConfSubProto.RequestOrBuilder
		{
			private int bitField0;
			private int subCmd;
			private long confId;

			public static final Descriptors.Descriptor getDescriptor()
			{
				return ConfSubProto.descriptor;
			}

			@Override
			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return ConfSubProto.fieldAccessorTable;
			}

			private Builder() {
				maybeForceBuilder();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				maybeForceBuilder();
			}

			private void maybeForceBuilder() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			public Builder clear() {
				super.clear();
				this.subCmd = 0;
				// -2 is ~1, so this clears only the subCmd bit; -3 below is ~2 and clears only the
				// confId bit.
				this.bitField0 &= -2;
				this.confId = 0L;
				this.bitField0 &= -3;
				return this;
			}

			public Builder clone() {
				// Goes through buildPartial so a builder still missing subCmd can be cloned
				// without throwing.
				return create().mergeFrom(buildPartial());
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return ConfSubProto.Request.getDescriptor();
			}

			public ConfSubProto.Request getDefaultInstanceForType() {
				return ConfSubProto.Request.getDefaultInstance();
			}

			public ConfSubProto.Request build() {
				ConfSubProto.Request result = buildPartial();
				if (!result.isInitialized()) {
					// A missing subCmd throws UninitializedMessageException here; buildParsed
					// turns the same failure into InvalidProtocolBufferException for the parse
					// paths.
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			private ConfSubProto.Request buildParsed()
					throws InvalidProtocolBufferException {
				ConfSubProto.Request result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result)
					.asInvalidProtocolBufferException();
				}
				return result;
			}

			public ConfSubProto.Request buildPartial()
			{
				// Values are copied unconditionally and presence bits only for set fields; the
				// result is a separate object, so later builder changes leave it untouched.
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
				onBuilt();
				return result;
			}

			public Builder mergeFrom(Message other)
			{
				if ((other instanceof ConfSubProto.Request)) {
					return mergeFrom((ConfSubProto.Request)other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(ConfSubProto.Request other) {
				// Identity check: merging the shared default instance changes nothing.
				if (other == ConfSubProto.Request.getDefaultInstance()) {
					return this;
				}
				// Only fields set in other overwrite this builder; unset ones keep their current
				// values.
				if (other.hasSubCmd()) {
					setSubCmd(other.getSubCmd());
				}
				if (other.hasConfId()) {
					setConfId(other.getConfId());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			public final boolean isInitialized()
			{
				if (!hasSubCmd()) {
					return false;
				}
				return true;
			}

			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws IOException
			{
				// Unknown fields gather into a copy of those already held and are stored back
				// whenever parsing stops.
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(
						getUnknownFields());
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					// readTag returns 0 at end of input, which ends the merge.
					case 0:
						setUnknownFields(unknownFields.build());

						onChanged();
						return this;
					// Tag 8 is field 1 with varint wire type (1 << 3 | 0), and tag 16 below is
					// field 2 the same way; a repeated tag overwrites the earlier value.
					case 8:
						this.bitField0 |= 1;
						this.subCmd = input.readUInt32();

						break;
					case 16:
						this.bitField0 |= 2;
						this.confId = input.readUInt64();

						break;
					default:
						// parseUnknownField returns false on an end-group tag, which also ends
						// this message; other unknown fields are kept in unknownFields.
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							setUnknownFields(unknownFields.build());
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
				// Setting marks the presence bit and calls onChanged so a parent builder, if any,
				// is told.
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

	/**
	 * Read-only view implemented by both Request and Request.Builder.
	 */
	public static abstract interface RequestOrBuilder
	extends MessageOrBuilder
	{
		public abstract boolean hasSubCmd();

		public abstract int getSubCmd();

		public abstract boolean hasConfId();

		public abstract long getConfId();
	}
}
