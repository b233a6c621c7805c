/*
 * Groups constants in an interface, with a nested enum pairing each collection constant with its
 * string name.
 */
package org.callera.reformer.constant;

public interface MongoInfo {

    public enum Collections {
        COLLECTION("collection");

        String name;

        Collections(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

}
