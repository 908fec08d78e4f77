/*
 * Mutable holder for two strings, exposed both as public fields and through getters and setters.
 */
package app.model;

public class StringPair {
    public String first;
    public String second;

    public void setFirst(String first) {
        this.first = first;
    }
    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
