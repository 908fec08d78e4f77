/*
 * Mutable data holder for one topic: numeric id and list position, name, title, description, and
 * locked and completed flags. Every field is public and also has a plain getter and setter, so
 * callers can use either without difference.
 */
package app.model;

public class Topic  {
    public int id;
    public String name;
    public boolean locked;
    public boolean completed;
    public String description;
    public String title;
    /**
     * Stored as given; no range or uniqueness check is made against other topics.
     */
    public int position;

    public void setTitle(String title) { this.title = title; }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) { this.description = description; }

    public String getDescription() {
        return this.description;
    }

    public void setId(int id) { this.id = id; }

    public int getId() {
        return this.id;
    }

    public void setName(String name) { this.name = name; }

    public String getName() {
        return this.name;
    }

    public void setPosition(int position) { this.position = position; }

    public int getPosition() {
        return this.position;
    }

    public void setCompleted(boolean completed) { this.completed = completed; }

    public boolean getCompleted() {
        return this.completed;
    }

    public void setLocked(boolean locked) { this.locked = locked; }

    public boolean getLocked() {
        return this.locked;
    }

    public void setCount(int count) {
    }
}
