/*
 * Ordered row of SlideInfo items whose list is created on the first addSlide. Count and lookup
 * return 0 or null while the row is empty or the position is out of range.
 */
package app.slide;

import java.util.ArrayList;

public class SlideLine {
	
	public ArrayList<SlideInfo> slides;	

	public boolean isEmpty() {
		return (slides == null || slides.isEmpty());
	}
	
	public int getSlideCount() {
		return isEmpty() ? 0 : slides.size();
	}
	
	public void addSlide(SlideInfo si) {
		if(slides == null) {
			slides = new ArrayList<SlideInfo>();
		}
		slides.add(si);
	}
	
	public SlideInfo getSlide(int position) {
		if(position >= getSlideCount() || position < 0 || isEmpty()) {
			return null;
		}
		return slides.get(position);
	}
	
}
