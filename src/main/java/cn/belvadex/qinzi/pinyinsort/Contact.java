package cn.belvadex.qinzi.pinyinsort;

/**
 * One entry of the letter-indexed list.
 */
public class Contact {
    private String name;

    public Contact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
