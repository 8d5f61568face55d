package com.quarovik.patchsystem;

public class IntegerRange
{
	public IntegerRange(int inStartOffset, int inEndOffset)
	{
		startOffset = inStartOffset;
		endOffset = inEndOffset;
	}

	/**
	 * endOffset is inclusive, so the range 4..7 has length 4.
	 */
	public int Length()
	{
		// Length is summary of both side.
		return endOffset - startOffset + 1;
	}

	public int startOffset = 0;
	public int endOffset = 0; // include
};
