package com.tencent.qplus.conn;

class ConfSubDescriptorAssigner
  implements com.a.a.n.g.a_2
{
  @Override
  public com.a.a.p b(com.a.a.n.g root)
  {
    ConfSubProto.fileDescriptor = root;
    ConfSubProto.descriptor = (com.a.a.n.a_2)ConfSubProto.getDescriptor().pw().get(0);
    ConfSubProto.fieldAccessorTable = new com.a.a.s.g(ConfSubProto.descriptor, new String[] { "SubCmd", "ConfId" }, ConfSubProto.Request.class, ConfSubProto.Request.Builder.class);
    return null;
  }
}
