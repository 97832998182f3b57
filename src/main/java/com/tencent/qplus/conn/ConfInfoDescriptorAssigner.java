/*
 * Callback that fills the static descriptor fields of ConfInfoProto from the root object it
 * receives. It stores the root and takes element 0 returned by pw() on
 * ConfInfoProto.getDescriptor() as the top-level descriptor. It then takes elements 0, 1 and 2
 * returned by that descriptor's oV() as the three nested descriptors. Each descriptor is paired
 * with a com.a.a.s.g built from a field-name array and the matching message and Builder classes of
 * ConfInfoProto.DiscussProto.
 */
package com.tencent.qplus.conn;

class ConfInfoDescriptorAssigner
  implements com.a.a.n.g.a_2
{
  @Override
  public com.a.a.p b(com.a.a.n.g root)
  {
    ConfInfoProto.fileDescriptor = root;
    ConfInfoProto.descriptor = (com.a.a.n.a_2)ConfInfoProto.getDescriptor().pw().get(0);
    ConfInfoProto.fieldAccessorTable = new com.a.a.s.g(ConfInfoProto.descriptor, new String[] { "SubCmd", "RspConfNameList", "RspConfInfo" }, ConfInfoProto.DiscussProto.class, ConfInfoProto.DiscussProto.Builder.class);
    ConfInfoProto.confNameEntryDescriptor = (com.a.a.n.a_2)ConfInfoProto.descriptor.oV().get(0);
    ConfInfoProto.confNameEntryFieldAccessorTable = new com.a.a.s.g(ConfInfoProto.confNameEntryDescriptor, new String[] { "ConfId", "ConfName" }, ConfInfoProto.DiscussProto.ConfNameEntry.class, ConfInfoProto.DiscussProto.ConfNameEntry.Builder.class);
    ConfInfoProto.memberInfoDescriptor = (com.a.a.n.a_2)ConfInfoProto.descriptor.oV().get(1);
    ConfInfoProto.memberInfoFieldAccessorTable = new com.a.a.s.g(ConfInfoProto.memberInfoDescriptor, new String[] { "", "MStat", "MNick" }, ConfInfoProto.DiscussProto.MemberInfo.class, ConfInfoProto.DiscussProto.MemberInfo.Builder.class);
    ConfInfoProto.confInfoDescriptor = (com.a.a.n.a_2)ConfInfoProto.descriptor.oV().get(2);
    ConfInfoProto.confInfoFieldAccessorTable = new com.a.a.s.g(ConfInfoProto.confInfoDescriptor, new String[] { "ConfId", "ConfOwner", "ConfName", "InforSeq", "MemInfoList" }, ConfInfoProto.DiscussProto.ConfInfo.class, ConfInfoProto.DiscussProto.ConfInfo.Builder.class);
    return null;
  }
}
