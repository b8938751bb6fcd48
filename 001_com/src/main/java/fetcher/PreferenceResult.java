package fetcher;

/**
 * The preference-window strategy of the A/B service: the jump to make instead of showing the
 * preference dialog (type "act", "bk", "free"... with its detail), or none.
 */
public class PreferenceResult {
    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public static class Action {
        private String type;
        private String detail;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
