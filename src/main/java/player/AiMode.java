/*
 * The three AI settings; the client's ai command takes off, weak or strong.
 */
package player;

public enum AiMode {
   OFF,
   WEAK,
   STRONG;
}
