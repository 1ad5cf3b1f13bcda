/*
 * Produces successive counter values as zero-padded strings of a fixed minimum width, reusing one
 * buffer between calls.
 */
package goby.util;

/**
 * 索引生成器. 通常用于生成 ***00~***99 形式的索引 (可通过参数 {@code length} 自定义索引类型)
 */
public class Indexer{

	final int length;
	int curval = 0;
	final StringBuilder sb = new StringBuilder();

	public Indexer(){
		this(3);
	}

	public Indexer(int length){
		this.length = length;
	}

	public String nextval(){
		curval++;
		sb.setLength(0);
		sb.append(curval);
		// Pads with leading zeros up to length, so length 3 yields "001", "002", and so on; wider
		// values such as 1000 are not cut.
		int num = length - sb.length();
		for(int i = 0; i < num; i++){
			sb.insert(0, 0);
		}
		return sb.toString();
	}

	public void reset(){
		curval = 0;
	}
}
