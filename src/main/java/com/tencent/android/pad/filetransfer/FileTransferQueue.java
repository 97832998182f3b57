/*
 * Holds the transfer sessions shown in the list, newest first. It keeps them in a copy-on-write
 * list so they can be iterated while others are added or removed. Sessions are found either by
 * identity or by their sessionId.
 */
package com.tencent.android.pad.filetransfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileTransferQueue {
   private CopyOnWriteArrayList<FileTransferSession> transfers = new CopyOnWriteArrayList<FileTransferSession>();


   public void addTransfer(FileTransferSession transfer) {
      // Inserting at index 0 puts the newest session at list position 0.
      this.transfers.add(0, transfer);
   }

   public void removeTransferById(int sessionId) {
      if (this.findTransferById(sessionId) != null) {
         this.transfers.remove(this.findTransferById(sessionId));
      }

   }

   public void removeTransfer(FileTransferSession transfer) {
      this.transfers.remove(transfer);
   }

   /**
    * Linear search that returns the first session with that id, or null when none matches. With
    * duplicate ids, the newest one wins.
    */
   public FileTransferSession findTransferById(int sessionId) {
      Iterator iterator = this.transfers.iterator();

      FileTransferSession transfer;
      do {
         if(!iterator.hasNext()) {
            transfer = null;
            break;
         }

         transfer = (FileTransferSession)iterator.next();
      } while(transfer.sessionId != sessionId);

      return transfer;
   }

   public ArrayList<FileTransferSession> getTransfers() {
      // Returns a snapshot, so callers may remove sessions from the queue while looping over it.
      return new ArrayList<FileTransferSession>(this.transfers);
   }

   public int getCount() {
      return this.transfers.size();
   }

   public FileTransferSession getTransfer(int position) {
      // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
      return this.transfers.get(position);
   }

   public boolean containsTransfer(FileTransferSession transfer) {
      return this.transfers.contains(transfer);
   }

   public boolean containsTransferId(int sessionId) {
      return this.findTransferById(sessionId) != null && this.containsTransfer(this.findTransferById(sessionId));
   }

   public void clear() {
      this.transfers.clear();
   }
}
