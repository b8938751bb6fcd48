package app.model;

/**
 * The result app.magazine.ResultCallback hands over; its callers read no member of it.
 */
public class ResultData {
}
