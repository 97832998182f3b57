/*
 * Maps strings to integer ids handed out in sequence from 1000, kept in static state. Registering
 * the same string twice yields two ids, and lookup returns null for an id that was never
 * registered or has been unregistered.
 */
package com.tencent.android.pad.filetransfer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StringIdRegistry {
   private static Map<Integer, String> idToString = new HashMap();
   private static AtomicInteger nextId = new AtomicInteger(1000);


   public static Integer register(String key) {
      Integer id = Integer.valueOf(nextId.getAndIncrement());
      idToString.put(id, key);
      return id;
   }

   public static String lookup(Integer id) {
      return idToString.get(id);
   }

   public static void unregister(Integer id) {
      idToString.remove(id);
   }
}
