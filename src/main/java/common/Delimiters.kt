package common

/**
 * The character that joins the fields of a protocol line, and that a username may not hold.
 */
object Delimiters {
    /**
     * Changing this changes both the protocol field separator and the username rule.
     */
    fun get(): String = "~"
}
