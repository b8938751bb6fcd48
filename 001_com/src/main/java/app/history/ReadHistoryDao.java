package app.history;

public class ReadHistoryDao {
}
