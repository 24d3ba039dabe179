/*
 * Finds the element just before or after a given value in an array; the isCycle flag wraps past
 * either end. The int and long versions box their arrays through ObjectUtil and reuse the generic
 * search. The shorter generic versions pass null as the default.
 */
package com.sydeto.news.util;

public class ArrayUtil {

	public static <V> V getLast(V[] source, V current, V defaultValue, boolean isCycle) {
		
		if(isEmpty(source))
			return defaultValue;
		
		int index = -1;
		for(int i = 0; i < source.length; i++) {
			// The first position whose element ObjectUtil.isEquals reports equal to current wins,
			// so when there are duplicates the earliest one is used.
			if(ObjectUtil.isEquals(current, source[i])) {
				index = i;
				break;
			}
		}
		
		// Example with source {a, b, c}: current b gives a; current a gives c with isCycle,
		// otherwise defaultValue; a value not in the array gives defaultValue.
		if(index == -1)
			return defaultValue;
		else if(index == 0)
			return isCycle ? source[source.length - 1] : defaultValue;
		else
			return source[index - 1];
	}

	public static <V> V getNext(V[] source, V current, V defaultValue, boolean isCycle) {
		
		if(isEmpty(source))
			return defaultValue;
		
		int index = -1;
		for(int i = 0; i < source.length; i++) {
			if(ObjectUtil.isEquals(current, source[i])) {
				index = i;
				break;
			}
		}
		
		// Example with source {1, 2, 3}: current 2 gives 3; current 3 gives 1 with isCycle,
		// otherwise defaultValue.
		if(index == -1)
			return defaultValue;
		else if(index == source.length - 1)
			return isCycle ? source[0] : defaultValue;
		else
			return source[index + 1];
	}

	/**
	 * 检查指定数组是否为空
	 * @param array 指定的引用数组
	 * @param <V> 指定数组对应的元素类型
	 * @return 当数组为空返回true，否则返回false
	 */
	public static <V> boolean isEmpty(V[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 获取当前位置项的上一个位置项，当前项为第一项时，isCycle为true则返回最后一项，否则返回null。注意：当数组为空或找不到当前项时，返回null值
	 * @param array 指定的引用数组
	 * @param current 指定的当前位置项
	 * @param isCycle 指定的是否循环标识
	 * @param <V> 指定数组对应的元素类型
	 * @return 上一个位置的数组项或null
	 */
	public static <V> V getLast(V[] array, V current, boolean isCycle) {
		return getLast(array, current, null, isCycle);
	}

	/**
	 * 获取当前位置项的上一个位置项，当前项为第一项时，isCycle为true则返回最后一项，否则返回defaultValue。注意：当数组长度为0时抛出IllegalArgumentException，找不到当前项时返回defaultValue
	 * @param array 指定的数组
	 * @param current 指定的当前位置项
	 * @param defaultValue 指定的默认值
	 * @param isCycle 指定的是否循环标识
	 * @return 上一个位置的数组项或defaultValue
	 */
	public static long getLast(long[] array, long current, long defaultValue, boolean isCycle) {

		// Unlike the generic version, an empty primitive array is an error here rather than a
		// reason to return defaultValue, and a null array fails with NullPointerException.
		if(array.length == 0)
			throw new IllegalArgumentException("The length of source array must be greater than 0.");

		// The boxed Long result is unboxed for the return; defaultValue comes back unchanged when
		// current is not found.
		return getLast(ObjectUtil.transformLongArray(array), current, defaultValue, isCycle);
	}

	public static <V> V getNext(V[] array, V current, boolean isCycle) {
		return getNext(array, current, null, isCycle);
	}

	public static long getNext(long[] array, long current, long defaultValue, boolean isCycle) {

		if(array.length == 0)
			throw new IllegalArgumentException("The length of source array must be greater than 0.");

		return getNext(ObjectUtil.transformLongArray(array), current, defaultValue, isCycle);
	}

	public static int getLast(int[] array, int current, int defaultValue, boolean isCycle) {

		if(array.length == 0)
			throw new IllegalArgumentException("The length of source array must be greater than 0.");

		return getLast(ObjectUtil.transformIntArray(array), current, defaultValue, isCycle);
	}

	public static int getNext(int[] array, int current, int defaultValue, boolean isCycle) {

		if(array.length == 0)
			throw new IllegalArgumentException("The length of source array must be greater than 0.");

		return getNext(ObjectUtil.transformIntArray(array), current, defaultValue, isCycle);
	}
}
