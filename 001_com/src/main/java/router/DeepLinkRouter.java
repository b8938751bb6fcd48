package router;

public class DeepLinkRouter {
}
