/*
 * Protobuf callback passed in by ConfSubProto's static initializer: it stores the built file
 * descriptor, uses its first message type as Request's descriptor and builds the accessor table
 * for SubCmd and ConfId.
 */
package com.tencent.qplus.conn;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

class ConfSubDescriptorAssigner
  implements Descriptors.FileDescriptor.InternalDescriptorAssigner
{
  @Override
  public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
  {
    ConfSubProto.fileDescriptor = root;
    ConfSubProto.descriptor = (Descriptors.Descriptor)ConfSubProto.getDescriptor().getMessageTypes().get(0);
    ConfSubProto.fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(ConfSubProto.descriptor, new String[] { "SubCmd", "ConfId" }, ConfSubProto.Request.class, ConfSubProto.Request.Builder.class);
    return null;
  }
}
