/*
 * Holds a space-threshold descriptor as three parallel arrays, one entry per level. The arrays can
 * be built from values, decoded from the attribute bytes, grown or shrunk in place, and encoded
 * back to bytes. The three arrays must stay the same length, and every method keeps them that way.
 */
package jalterix.dataService;

import tool.Tool;

public class SpaceThresholdDes {

	public int [] levValue   ;
	public int [] levType    ;
	public int blkSizeIndex  ;
	public int [] policyCode ;
	/**
	 * Copies element by element so the new object does not share arrays with the caller. The count
	 * comes from levValue, so levType and policyCode must be at least that long.
	 */
	public SpaceThresholdDes(int blkSizeIndex ,  int [] levValue  , int [] levType  , int [] policyCode  ) {
		this.blkSizeIndex = blkSizeIndex ;
		int count = levValue.length ;
		this.levValue = new int[count] ; 
		this.levType = new int[count] ;
		this.policyCode = new int[count] ;
		
		for (int i = 0 ; i < count ; i++ )	{
			this.levValue[i] = levValue[i] ;
			this.levType[i] = levType[i] ;
			this.policyCode[i] = policyCode[i] ;
		}
	}
	
	public SpaceThresholdDes (byte [] source) {
		  // The layout is: block size index at byte 5, entry count in 2 bytes at 8, offset of the
		  // first entry in 2 bytes at 10, then one 4-byte word per entry.
		  blkSizeIndex = Tool.getInt(source,5, 1) ; 
		  int count = Tool.getInt(source,8, 2) ; 
		  int baseOff = Tool.getInt(source,10, 2) ; 
		  this.levValue =  new int[count];
		  this.levType =  new int [count] ;
		  this.policyCode =  new int [count] ;
		  for (int i = 0 ; i < count ; i++ ) {
			  int allV = Tool.getInt(source,baseOff, 4) ; 
			  this.levValue[i] = Tool.getBitValue(allV, 0, 23 ) ;
			  this.levType[i] = Tool.getBitValue(allV, 24, 27 ) ;
			  this.policyCode[i] = Tool.getBitValue(allV, 28, 31 ) ;
			  baseOff += 4 ; 
		  }
		
	}
	public SpaceThresholdDes copy() {
		SpaceThresholdDes rc = new SpaceThresholdDes( blkSizeIndex,  levValue  ,  levType  ,  policyCode  ) ; 
		return rc ;
	}
	
	/**
	 * Rebuilds each array one shorter and skips position index, so later entries shift down by
	 * one.
	 */
	public void del(int index) {
		int newc = this.levType.length - 1 ; 
		int [] newlevType = new int [newc] ;
		int [] newpolicyCode = new int [newc] ;
		int [] newlevValue = new int [newc] ;
		
		int j = 0 ; 
		for (int i = 0 ; i < newc+1 ; i++ ) {
			if (i == index) continue ; 
			newlevValue[j] = this.levValue[i] ; 
			newlevType[j] = this.levType[i] ; 
			newpolicyCode[j] = this.policyCode[i] ; 
			j++ ;
				
		}
		this.levType = newlevType ;
		this.levValue = newlevValue ;
		this.policyCode = newpolicyCode ;
	}
	
	/**
	 * Appends one all-zero entry at the end and keeps the existing entries in order.
	 */
	public void insert() {
		int newc = this.levType.length + 1;
		int [] newlevType = new int [newc] ;
		int [] newpolicyCode = new int [newc] ;
		int [] newlevValue = new int [newc] ;
		
		for (int i = 0 ; i < newc-1 ; i++ ) {
			newlevValue[i] = this.levValue[i] ; 
			newlevType[i] = this.levType[i] ; 
			newpolicyCode[i] = this.policyCode[i] ; 
		}
		this.levType = newlevType ;
		this.levValue = newlevValue ;
		this.policyCode = newpolicyCode ;
	}
	
	/**
	 * Writes the inverse of the bytes constructor, with entries starting at offset 12. Two levels
	 * give 20 bytes. A level with value 1000, type 2 and policy 1 packs to 0x120003E8 (bits 0-23
	 * value, 24-27 type, 28-31 policy). With no levels it returns an empty array.
	 */
	public byte [] toAttributeData() {
		int count = this.levValue.length ;
		if (count == 0 ) {
			System.out.println("ret");
			return new byte[0]; 
		}
		int off = 12  ;
		byte [] rc = new byte [count * 4 + off] ; 

		rc[4] = 4 ; 
		rc[5] = (byte)  blkSizeIndex ;
		Tool.setValue(rc, count, 8, 2 ) ; 
		Tool.setValue(rc, off , 10 , 2 ) ; 
		
		for ( int i = 0 ; i < count ; i++ ) {
			int v = this.levValue[i] | this.levType[i] << 24 | this.policyCode[i] << 28  ; 
			Tool.setValue(rc , v, off, 4);
			off += 4 ; 
		}
		return rc  ; 
		
	}
	
}
