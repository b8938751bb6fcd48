package app.core;

public class ActionRecorder {
}
