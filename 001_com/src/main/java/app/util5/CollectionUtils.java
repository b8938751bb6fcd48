/*
 * Static helpers for lists, sets and int arrays: a symmetric difference of two lists built with a
 * hash map, a varargs-to-HashSet builder, and a linear membership test on an int array. The
 * constructor always throws, so the class is used only through its static methods.
 */
package app.util5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类
 *
 */
public class CollectionUtils {
    /**
     * 禁止实例化
     */
    public CollectionUtils() {
        // Throwing here makes every construction fail, including one made through reflection.
        throw new AssertionError();
    }

    /**
     * 获取两个集合的对称差
     *
     * @param collection 集合1
     * @param other      集合2
     * @param <T>        类型
     * @return 返回集合1和集合2中不重复成员的集合
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> symmetricDifference(List<T> collection, List<T> other) {
        // An empty or null first list returns the second list object itself, not a new list, and
        // the reverse holds just below; when both are null the result is null.
        if (collection == null || collection.size() == 0) {
            return other;
        }
        if (other == null || other.size() == 0) {
            return collection;
        }
        List<T> differenceElement = new ArrayList<>();
        //大集合
        List<T> bigCollection;
        //小集合
        List<T> smallCollection;
        if (collection.size() < other.size()) {
            bigCollection = other;
            smallCollection = collection;
        } else {
            bigCollection = collection;
            smallCollection = other;
        }
        // Each key of the larger list is marked 1, and a match from the smaller list raises its
        // mark to 2, so keys still at 1 appear only in the larger list. Duplicates in the larger
        // list collapse to one key, while each unmatched copy in the smaller list is added.
        Map<Object, Integer> map = new HashMap<>(bigCollection.size());
        for (Object bigElement : bigCollection) {
            map.put(bigElement, 1);
        }
        for (Object smallElement : smallCollection) {
            if (map.get(smallElement) == null) {
                differenceElement.add((T) smallElement);
            } else {
                map.put(smallElement, 2);
            }
        }
        // For [1,2,3] and [3,4], the result is 4 first, then 1 and 2 in the map's iteration order
        // rather than their input order.
        Set<Map.Entry<Object, Integer>> entries = map.entrySet();
        for (Map.Entry<Object, Integer> entry : entries) {
            if (entry.getValue() == 1) {
                differenceElement.add((T) entry.getKey());
            }
        }
        return differenceElement;
    }//end method : symmetricDifference

    /**
     * 构建一个HashSet,过滤重复项
     *
     * @param object 项
     * @param <E>    类型
     * @return HashSet
     */
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... object) {
        HashSet<E> hashSet = new HashSet<>(object.length);
        Collections.addAll(hashSet, object);
        return hashSet;
    }

    /**
     * 是否包含指定值
     *
     * @param array 数组
     * @param value 元素
     * @return 是否包含
     */
    public static boolean contains(int[] array, int value) {
        // A null array returns false, the same as an empty one.
        if (array != null) {
            for (int anArray : array) {
                if (anArray == value) {
                    return true;
                }
            }
        }
        return false;
    }

}
