package app.promo2;

/**
 * One tab of the welfare page: its title and the page it stands for (1 new user, 2 daily active,
 * 3 tasks, 4 pre-sale).
 */
public class WelfareTab {
    public String text;
    public int valueB;
}
