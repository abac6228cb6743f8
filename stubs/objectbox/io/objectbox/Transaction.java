// Stands in for ObjectBox (io.objectbox) on machines where its native library cannot load.
package io.objectbox;

/** Only named by the generated cursor code; this stand-in needs no transactions. */
public class Transaction {
}
