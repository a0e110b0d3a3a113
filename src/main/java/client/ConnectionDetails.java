/*
 * Immutable value holding the server address and port that GameClient.start reads from the
 * connection prompt before opening a socket, with field-based equality and hashing.
 */
package client;

import util.Checks;

import java.net.InetAddress;

public final class ConnectionDetails {
   private final InetAddress ip;
   private final int port;

   public final InetAddress getIp() {
      return this.ip;
   }

   public final int getPort() {
      return this.port;
   }

   public ConnectionDetails(InetAddress ip, int port) {
      Checks.checkNotNullParameter(ip, "ip");
      this.ip = ip;
      this.port = port;
   }

   @Override
   public final String toString() {
      return "ConnectionDetails(ip=" + this.ip + ", port=" + this.port + ")";
   }

   @Override
   public final int hashCode() {
      InetAddress address = this.ip;
      // The null branch cannot be taken for instances built by the constructor, which rejects a
      // null ip.
      return (address != null ? address.hashCode() : 0) * 31 + Integer.hashCode(this.port);
   }

   @Override
   public final boolean equals(Object other) {
      // Equal when both address and port match; a reference to itself short-circuits to true.
      if (this != other) {
         if (other instanceof ConnectionDetails) {
            ConnectionDetails details = (ConnectionDetails)other;
            if (Checks.areEqual(this.ip, details.ip) && this.port == details.port) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
