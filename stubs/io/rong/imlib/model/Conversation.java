// Stand-in for the RongCloud IM library (io.rong.imlib), which no registry serves: only the members this app calls.
package io.rong.imlib.model;

/**
 * A conversation. The app uses only the conversation types and their names.
 */
public class Conversation {

    /**
     * Three types only; the RongCloud enum also has GROUP.
     */
    public enum ConversationType {
        PRIVATE("private"),
        CUSTOMER_SERVICE("customer_service"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
