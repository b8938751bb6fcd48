package app.common;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtil {

    /**
     * 随机取[min,max)，max不大于min时返回0
     *
     * @param rand 已有的Random实例，没有则传null
     * @param min  最小值（包含）
     * @param max  最大值（不包含）
     * @return 随机值
     */

    public static int randomInRange(Random rand, int min, int max) {
        // Validate numberic ranges
        if (max > min) {
            // Use the given Random object or create one.
            Random rg = (rand == null ? new Random() : rand);

            return rg.nextInt(max - min) + min;
        }

        return 0;
    }


    /**
     *
     * @param count 长度
     * @return 首位不为0的随机数字串
     */
    public static String randomDigits(int count) {
        if (count <= 0) {
            return "";
        }

        StringBuilder strBuilder = new StringBuilder();

        Random rand = new SecureRandom();

        strBuilder.append(randomInRange(rand, 1, 10));
        for (int i = 0; i < count - 1; i++) {
            strBuilder.append(rand.nextInt(10));
        }

        return strBuilder.toString();
    }

    /**
     *
     * @param min 最小值
     * @param max 最大值
     * @return 随机值
     */
    public static int randomInt(int min, int max) {
        return randomInRange(null, min, max);
    }

}
