package thirdauthor;

public class ThirdAuthorManager {
}
