/*
 * Static text helpers built on the superclass kd.bos.util.StringUtils. They split text by a
 * delimiter into lists or typed arrays, break mixed letter and digit runs apart, join collections
 * and arrays, and find delimiter-separated word segments, quoted words and bracketed blocks in
 * char arrays. The split methods funnel into fastSplit or fastSplitNonCp, which add each non-empty
 * segment and, when empties are kept, the Single_Whitespace_String placeholder; fastSplitToArray
 * builds on fastSplitEX. getSegmentWords, getHeaderOrTailWord and getHeaderOrTailSegment all rely
 * on getWordSegmentPos, while parseWord and parseBlock pair a left scanner with a right scanner.
 * No instance state exists; only static final constants are shared.
 */
package kd.fi.v2.fah.utils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

/**
 * The class has the same simple name as its superclass, so inside this body an unqualified
 * StringUtils refers to this subclass, and callers must pick the right import.
 */
@SuppressFBWarnings("NM_SAME_SIMPLE_NAME_AS_SUPERCLASS")
public class StringUtils extends kd.bos.util.StringUtils {
	public final static String Default_TabSpace_String = "  ";

	public final static String Single_Whitespace_String = "" ;

    /**
     * Passed to toArray so the list allocates a correctly sized String[]; sharing one zero-length
     * instance costs nothing.
     */
    private final static String[] Empty_String_Array = new String[0];

	/**
	 * Element 0 is the placeholder added for empty segments by the split methods and used by
	 * isEmpty for its comparison.
	 */
	private final static String[] Single_Whitespace_String_Array = new String[]{Single_Whitespace_String};

	public final static char CSV_Splitter_Char = ',';

	public final static char DefaultEscapeChar = '\\';

	/**
	 * Returns alternating runs of non-digits and digits in source order, e.g. "ab12cd345" gives
	 * ["ab", 12, "cd", 345]; an empty source gives an empty array, and source must not be null.
	 */
	public static Object[] splitTextAndNumber(String source) {
		char[] chars = source.toCharArray();
		List<Object> result = new LinkedList<>();
		int offset = 0, length = 0;
		Boolean lastMode = null;
		for (int i = 0; i < chars.length; i++) {
			char ch;
			// Only the ASCII digits '0' to '9' count as numeric; signs, dots and other Unicode
			// digits stay in the text runs.
			boolean isNum = ((ch = chars[i]) >= 48 && ch <= 57);
			// A mode change flushes the run collected so far and starts a new run of length 1 at
			// the current character, which is why the loop skips the length++ below.
			if ((lastMode != null) && (lastMode != isNum)) {
				if (length > 0) {
					String txtBuf = new String(chars, offset, length);
					result.add(lastMode ? parseNumberToken(txtBuf) : txtBuf);
				}
				length = 1;
				offset = i;
				lastMode = isNum;
				continue;
			}
			if (lastMode == null) {
				lastMode = isNum;
			}
			length++;
		}
		// The final run is never flushed inside the loop, so it is emitted here.
		if (length > 0) {
			String txtBuf = new String(chars, offset, length);
			result.add(lastMode ? parseNumberToken(txtBuf) : txtBuf);
		}
		return result.toArray();
	}

	/**
	 * Digit runs that overflow int, e.g. "99999999999", fall back to BigInteger; leading zeros are
	 * lost either way, so "007" becomes 7.
	 */
	private static Object parseNumberToken(String txtBuf) {
		try {
			return Integer.valueOf(txtBuf);
		} catch (NumberFormatException e) {
			return new BigInteger(txtBuf);
		}
	}

	/**
	 * Joins elements with splitter between them and none at the ends; null or empty input gives
	 * "", and a null element is appended as "null" by StringBuilder.
	 */
	@SuppressWarnings("rawtypes")
	public static String collectionToString(Collection source, String splitter) {
		if (source == null || source.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (Object obj : source) {
			if (first) {
				first = false;
			} else {
				builder.append(splitter);
			}
			builder.append(obj);
		}
		return builder.toString();
	}

	/**
	 * Array twin of collectionToString with the same separator and empty-input rules.
	 */
	public static <T> String arrayToString(T[] source, String splitter) {
		if (source == null || source.length == 0) {
			return "";
		}
		int length = source.length;
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < length; i++) {
			if (first) {
				first = false;
			} else {
				builder.append(splitter);
			}
			builder.append(source[i]);
		}
		return builder.toString();
	}

	/**
	 * Char splitter overload that widens the char to a one-character String.
	 */
	@SuppressWarnings("rawtypes")
	public static String collectionToString(Collection source, char splitter) {
		return collectionToString(source, String.valueOf(splitter));
	}

	@SuppressWarnings("rawtypes")
	public static String collectionToString(Collection source) {
		return collectionToString(source, String.valueOf(CSV_Splitter_Char));
	}

	/**
	 * True for null, or when the trimmed String.valueOf of the value equals the placeholder
	 * constant, so any object is tested through its toString text.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || StringUtils.Single_Whitespace_String_Array[0].equals(String.valueOf(value).trim());
	}

	/**
	 * Unlike arrayToString there is no null check, so array must be non-null; the counter i puts d
	 * after every element but the last.
	 */
	public static String join(Object[] array, String d) {
		StringBuilder builder = new StringBuilder();
		int i = 0, length = array.length;
		for (Object o : array) {
			i++;
			builder.append(o);
			if (i < length) {
				builder.append(d);
			}
		}
		return builder.toString();
	}

    /**
     * Splits on every occurrence of delimiter. With withoutEmpty false, each empty segment becomes
     * the placeholder, e.g. "a,,b," gives ["a", placeholder, "b"]; an empty segment after the
     * final delimiter is never added. Null or empty input gives an empty list, or a single
     * placeholder when empties are kept.
     */
    public static LinkedList<String> fastSplit(final String srcString, final char delimiter,
            final boolean withoutEmpty) {
        final LinkedList<String> bufList = new LinkedList<String>();
        if (srcString == null || srcString.length() == 0) {
            if (!withoutEmpty) {
				bufList.add(StringUtils.Single_Whitespace_String_Array[0]);
            }
            return bufList;
        }

        final char[] chs = srcString.toCharArray();
        int startPos = 0;
        int delimiterOffset = 0;
        int segmentCnt = 0;
        // segmentCnt counts characters since startPos; reaching a delimiter closes the segment
        // [startPos, startPos + segmentCnt).
        for (int i = 0; i < chs.length; i++) {
            if (chs[i] != delimiter) {
                segmentCnt++;
                continue;
            } else {
                delimiterOffset = 1;
            }

            // A zero count means two adjacent delimiters or a leading delimiter, i.e. an empty
            // segment.
            if (segmentCnt == 0) {
                if (!withoutEmpty) {
					bufList.add(StringUtils.Single_Whitespace_String_Array[0]);
                }
            } else {
                _split_add_buffer_list(chs, startPos, segmentCnt, bufList, withoutEmpty);
            }

            // delimiterOffset is always 1 here, so the next segment begins just past the
            // delimiter.
            startPos = i + delimiterOffset;
            segmentCnt = 0;
        }

        // Text after the last delimiter has not been emitted by the loop yet.
        if (segmentCnt > 0) {
            _split_add_buffer_list(chs, startPos, segmentCnt, bufList, withoutEmpty);
        }

        return bufList;
    }

	/**
	 * Array form of fastSplit with the same segment and placeholder rules.
	 */
	public static String[] fastSplitEX(final String srcString, final char delimiter, final boolean withoutEmpty) {
		return fastSplit(srcString, delimiter, withoutEmpty).toArray(StringUtils.Empty_String_Array);
	}

	/**
	 * Parses list literals such as "[1, 2,3]" into a typed array, e.g. [1, 2, 3] with
	 * Integer::valueOf; arrayCreatorFunc receives the element count, and null, blank or token-less
	 * input gives the zero-length array it builds.
	 */
	public static <T> T[] fastSplitToArray(String srcString, char delimiter, boolean withoutEmpty, boolean trimTokenValue, Function<? super Integer, T[]> arrayCreatorFunc,
			Function<? super String, ? extends T> tokeConvertFunc) {
		if (srcString == null) {
			return arrayCreatorFunc.apply(0);
		}
		String buf = srcString.trim();
		if (buf.isEmpty()) {
			return arrayCreatorFunc.apply(0);
		}
		// At most one leading and one trailing bracket are removed, each checked on its own, so
		// mismatched pairs like "(1,2]" are accepted too.
		char checkChar = buf.charAt(0);
		if (checkChar == '(' || checkChar == '[' || checkChar == '{') {
			buf = buf.substring(1);
		}

		checkChar = buf.charAt(buf.length() - 1);
		if (checkChar == ')' || checkChar == ']' || checkChar == '}') {
			buf = buf.substring(0, buf.length() - 1);
		}

		String[] tokens = fastSplitEX(buf, delimiter, withoutEmpty);
		if (tokens.length == 0) {
			return arrayCreatorFunc.apply(0);
		}

		String token;
		int length;
		T[] result = arrayCreatorFunc.apply(length = tokens.length);
		for (int i = 0; i < length; i++) {
			// Each token is optionally trimmed before conversion, so " 2" reaches the converter as
			// "2".
			result[i] = (token = tokens[i]) == null ? null : tokeConvertFunc.apply(trimTokenValue ? token.trim() : token);
		}
		return result;
	}

	/**
	 * Defaults: empty tokens dropped and tokens trimmed.
	 */
	public static <T> T[] fastSplitToArray(String srcString, char delimiter, Function<? super Integer, T[]> arrayCreatorFunc, Function<? super String, ? extends T> tokeConvertFunc) {
		return fastSplitToArray(srcString, delimiter, true, true, arrayCreatorFunc, tokeConvertFunc);
	}

	public static <T> T[] fastSplitToArray(String srcString, Function<? super Integer, T[]> arrayCreatorFunc, Function<? super String, ? extends T> tokeConvertFunc) {
		return fastSplitToArray(srcString, CSV_Splitter_Char, true, true, arrayCreatorFunc, tokeConvertFunc);
	}

	/**
	 * Walks from startPos counting delimiters and stops at the includeSegmentCnt-th one (a
	 * negative count means no limit). If a word precedes that delimiter, the result is the word's
	 * edge index rather than the delimiter's. Example: "ab.cd.ef" with '.', forward, startPos 0
	 * gives 1 for count 1 and 4 for count 2. Null gives -1, an empty array gives 0, and no match
	 * gives -1.
	 */
	public static int getWordSegmentPos(final char[] sourceChars, final char delimiter, final boolean forwardDirection, final int startPos,
			final int includeSegmentCnt) {
		if (sourceChars == null) {
			return -1;
		}

		int len;
		if ((len = sourceChars.length) <= 0) {
			return 0;
		}
		int idx;
		int wordLen = 0;
		boolean found = false;
		// A count of 0 behaves like 1, because the first pre-decrement already drops remainCnt
		// below 1.
		int remainCnt = includeSegmentCnt >= 0 ? includeSegmentCnt : Integer.MAX_VALUE;

		if (forwardDirection) {
			if (startPos >= len) {
				return len;
			}
			idx = Math.max(startPos, 0);
			while (idx < len) {
				if (sourceChars[idx] == delimiter) {
					// Delimiters before the target one only reset wordLen, so wordLen measures
					// just the word right next to the stopping delimiter.
					if (--remainCnt > 0) {
						wordLen = 0;
					} else {
						// Moving back one lands on the last character of the word before the
						// delimiter; with no such word, idx stays on the delimiter itself.
						if (wordLen > 0) {
							--idx;
						}
						found = true;
						break;
					}
				} else {
					wordLen++;
				}
				++idx;
			}
		} else {
			// Backward search mirrors the forward one. In "ab.cd.ef" from 7 with count 1 it stops
			// at the '.' at 5 and returns 6, the first character of "ef".
			if (startPos <= 0) {
				return 0;
			}
			idx = Math.min(startPos, len - 1);
			while (idx >= 0) {
				if (sourceChars[idx] == delimiter) {
					if (--remainCnt > 0) {
						wordLen = 0;
					} else {
						if (wordLen > 0) {
							++idx;
						}
						found = true;
						break;
					}
				} else {
					wordLen++;
				}
				--idx;
			}
		}
		// Running off either end without reaching the target delimiter gives -1, which callers
		// treat as not found.
		return found ? idx : -1;
	}

	public static int getWordSegmentPos(final String source, final char delimiter, final boolean forwardDirection,
			final int startPos, final int includeSegmentCnt) {
		return getWordSegmentPos(source.toCharArray(), delimiter, forwardDirection, startPos, includeSegmentCnt);
	}

	/**
	 * Searches the whole string, starting at index 0 forward or at the last index backward; a null
	 * source gives -1.
	 */
	public static int getWordSegmentPos(final String source, final char delimiter, final boolean forwardDirection,
			final int includeSegmentCnt) {
		if (source == null) {
			return -1;
		}
		return getWordSegmentPos(source.toCharArray(), delimiter, forwardDirection,
				forwardDirection ? 0 : source.length() - 1, includeSegmentCnt);
	}

	/**
	 * Returns the edge of the first word seen from the chosen end, which getHeaderOrTailWord and
	 * getHeaderOrTailSegment build on.
	 */
	public static int getWordSegmentFirstPos(final String source, final char delimiter,
			final boolean forwardDirection) {
		return getWordSegmentPos(source, delimiter, forwardDirection, 1);
	}

	/**
	 * Returns a substring covering a range of delimiter-separated words. For example, "ab.cd.ef"
	 * forward with startSegmentPos 0 gives "ab" for count 1 and "ab.cd" for count 2. A null source
	 * gives null and a count of 0 gives the placeholder.
	 */
	public static String getSegmentWords(String source, final char delimiter, final boolean forwardDirection,
			final int startSegmentPos, final int includeSegmentCnt) {
		if (source == null) {
			return null;
		}
		if (includeSegmentCnt == 0) {
			return StringUtils.Single_Whitespace_String;
		}

		int startPos;
		int endPos;
		int len = source.length();
		char[] srcChars = source.toCharArray();
		// Word-edge indices from getWordSegmentPos are inclusive, so the end is bumped by one for
		// substring; a -1 falls back to the string's own bounds.
		if (forwardDirection) {
			if (startSegmentPos > 0) {
				startPos = getWordSegmentPos(srcChars, delimiter, forwardDirection, 0, startSegmentPos);
				if (startPos < 0) {
					startPos = 0;
				}
			} else {
				startPos = 0;
			}

			// A negative includeSegmentCnt takes everything up to the end of the string.
			if (includeSegmentCnt > 0) {
				endPos = getWordSegmentPos(srcChars, delimiter, forwardDirection, startPos,
						startSegmentPos + includeSegmentCnt);
				if (endPos < 0) {
					endPos = len;
				} else {
					if (endPos < len) {
						++endPos;
					}
				}
			} else {
				endPos = len;
			}
		} else {
			// Backward mode first finds the end edge counted from the last character, then
			// searches back from that end for the start.
			endPos = getWordSegmentPos(srcChars, delimiter, forwardDirection, source.length() - 1, startSegmentPos);
			if (endPos < 0) {
				endPos = len;
			} else {
				if (endPos < len) {
					++endPos;
				}
			}

			if (includeSegmentCnt > 0) {
				startPos = getWordSegmentPos(srcChars, delimiter, forwardDirection, endPos,
						startSegmentPos + includeSegmentCnt);
				if (startPos < 0) {
					startPos = 0;
				}
			} else {
				startPos = 0;
			}
		}
		return source.substring(startPos, endPos);
	}

	/**
	 * Returns the first word (firstOrLast true) or last word before or after the first delimiter
	 * found, e.g. "ab.cd" gives "ab" or "cd". No delimiter gives the placeholder; null gives null
	 * and an empty source is returned as is.
	 */
	public static String getHeaderOrTailWord(String source, final char delimiter, final boolean firstOrLast) {
		if (source == null) {
			return null;
		}

		int len;
		if ((len = source.length()) <= 0) {
			return source;
		}

		int idx = getWordSegmentFirstPos(source, delimiter, firstOrLast);
		if (idx == -1) {
			return StringUtils.Single_Whitespace_String;
		} else if (idx == len) {
			return String.valueOf(source.charAt(idx));
		}

		// An index of 0 forward means the string starts with the delimiter, so the first word is
		// empty.
		if (firstOrLast) {
			return idx == 0 ? StringUtils.Single_Whitespace_String : source.substring(0, idx + 1);
		}
        // Backward, "ab.c" stops on 'c' at the last index and returns "c", while "ab." stops on
        // the trailing delimiter and returns the placeholder.
        if (idx == len - 1) {
            return source.charAt(idx) != delimiter ? String.valueOf(source.charAt(idx))
                    : StringUtils.Single_Whitespace_String;
        }
        return source.substring(idx, len);
    }

    /**
     * Drops the first (or last) excludeSegmentCnt words and the delimiters that follow them. For
     * "ab.cd.ef" with count 1, forward gives "cd.ef" and backward gives "ab.cd". A count of 0 or
     * less, or an empty source, returns the source unchanged; a null source gives null.
     */
    public static String getHeaderOrTailSegment(String source, final char delimiter, final boolean firstOrLast,
            final int excludeSegmentCnt) {
        if (source == null) {
            return null;
        }

        int len;
        // A count of 1 uses getWordSegmentFirstPos; larger counts ask getWordSegmentPos for the
        // edge of the last word to exclude.
        if (excludeSegmentCnt > 0 && (len = source.length()) > 0) {
            int idx;
            if (excludeSegmentCnt == 1) {
                idx = getWordSegmentFirstPos(source, delimiter, firstOrLast);
            } else {
                idx = getWordSegmentPos(source, delimiter, firstOrLast, excludeSegmentCnt);
            }
            if (idx < 0) {
				return StringUtils.Single_Whitespace_String;
            }

            char[] sourceChars = source.toCharArray();
            // Forward: "ab.cd.ef" gives edge 1, stepping past it reaches the '.' at 2, and
            // skipping delimiters stops at 3, so "cd.ef" remains.
            if (firstOrLast) {
                if (idx < len - 1) {
                    idx++;
                }
                // Skipping a run of delimiters keeps "ab..cd" from returning ".cd".
                while (idx < len && sourceChars[idx] == delimiter) {
                    idx++;
                }
                if (idx >= len) {
					return StringUtils.Single_Whitespace_String;
                }
            } else {
                // Backward: "ab.cd.ef" gives edge 6, which steps to the '.' at 5 and then to 'd'
                // at 4; the increment below makes 5 an exclusive end, giving "ab.cd".
                if (idx > 0) {
                    idx--;
                }
                while (idx >= 0 && sourceChars[idx] == delimiter) {
                    idx--;
                }
                if (idx < 0) {
					return StringUtils.Single_Whitespace_String;
                }

                if (idx >= 0) {
                    ++idx;
                }
            }

            return firstOrLast ? idx < 0 ? StringUtils.Single_Whitespace_String : source.substring(idx, len)
                    : idx > len ? StringUtils.Single_Whitespace_String : source.substring(0, idx);
        }
        return source;
    }

    /**
     * Excludes a single word from the chosen end.
     */
    public static String getHeaderOrTailSegment(String source, final char delimiter, final boolean firstOrLast) {
        return getHeaderOrTailSegment(source, delimiter, firstOrLast, 1);
    }

    /**
     * Copies one segment out of the char array and adds it, or the placeholder when it equals that
     * constant and empties are kept.
     */
    private static void _split_add_buffer_list(final char[] chs, final int offset, final int segmentCnt,
            final Collection<String> outputBuffer, final boolean withoutEmpty) {
        int startPos = offset;
        String segmentBuf = new String(Arrays.copyOfRange(chs, startPos, startPos + segmentCnt));
		if (StringUtils.Single_Whitespace_String.equals(segmentBuf)) {
            if (!withoutEmpty) {
				outputBuffer.add(StringUtils.Single_Whitespace_String_Array[0]);
            }
        } else {
            outputBuffer.add(segmentBuf);
        }
    }

    public static LinkedList<String> fastSplit(String srcString, char delimiter) {
        return fastSplit(srcString, delimiter, true);
    }

    public static String[] fastSplitEX(String srcString, char delimiter) {
        return fastSplit(srcString, delimiter, true).toArray(StringUtils.Empty_String_Array);
    }

    /**
     * Gives the same segments and placeholder rules as fastSplit, but reads the String through
     * charAt and substring instead of first copying it into a char array.
     */
    public static LinkedList<String> fastSplitNonCp(final String srcString, final char delimiter,
            final boolean withoutEmpty) {
        final LinkedList<String> bufList = new LinkedList<String>();
        if (srcString == null || srcString.length() == 0) {
            if (!withoutEmpty) {
				bufList.add(StringUtils.Single_Whitespace_String_Array[0]);
            }
            return bufList;
        }

        final int length = srcString.length();
        int offset = 0;
        int segmentCnt = 0;
        for (int i = 0; i < length; i++) {
            if (srcString.charAt(i) != delimiter) {
                segmentCnt++;
            } else {
                if (segmentCnt == 0) {
                    if (!withoutEmpty) {
						bufList.add(StringUtils.Single_Whitespace_String_Array[0]);
                    }
                } else {
                    _split_large_add_buffer_list(srcString, offset, segmentCnt, bufList, withoutEmpty);
                }
                // next segment starts right after the delimiter
                offset = i + 1;
                segmentCnt = 0;
            }
        }

        // A trailing segment is flushed only when it has characters; text ending in the delimiter
        // adds nothing more.
        if (segmentCnt > 0 || srcString.charAt(length - 1) != delimiter) {
            _split_large_add_buffer_list(srcString, offset, segmentCnt, bufList, withoutEmpty);
        }
        return bufList;
    }

    /**
     * Array form of fastSplitNonCp.
     */
    public static String[] fastSplitNonCpEx(String srcString, char delimiter, boolean withoutEmpty) {
        return fastSplitNonCp(srcString, delimiter, withoutEmpty).toArray(StringUtils.Empty_String_Array);
    }

    private static void _split_large_add_buffer_list(final String srcString, final int offset, final int segmentCnt,
            final Collection<String> outputBuffer, final boolean withoutEmpty) {
        int startPos = offset;
        String segmentBuf = srcString.substring(startPos, startPos + segmentCnt);
        if (StringUtils.Single_Whitespace_String.equals(segmentBuf)) {
            if (!withoutEmpty) {
				outputBuffer.add(StringUtils.Single_Whitespace_String_Array[0]);
            }
        } else {
            outputBuffer.add(segmentBuf);
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and exactly one null is unequal.
     */
    public static boolean isEquals(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null) {
            return s1.equals(s2);
        }
        return s2.equals(s1);
    }

	/**
	 * Scans left from startPos for an unescaped matchCharacter and returns its index, or 0 when
	 * the start is reached. Scanning stops on the character left of the match, so in "x'abc" from
	 * 4 the result is 1. An escapeChar just left of the match cancels it, so in "x\'ab" from 4 the
	 * scan runs on and returns 0. Two adjacent matches stop at the right one.
	 */
	public static int findWordLeftPos(final char[] source, int startPos, final char matchCharacter, char escapeChar) {
		char currentChar = ' ';
		boolean findMatchChar = false;
		boolean hasEscape = false;
		int findPos = startPos;
		while (findPos >= 0) {
			currentChar = source[findPos];
			if (matchCharacter == currentChar) {
				if (findMatchChar) {
					break;
				}
				findMatchChar = true;
			} else if (escapeChar == currentChar) {
				hasEscape = !hasEscape;
				findPos--;
				continue;
			} else {
				if (findMatchChar && !hasEscape) {
					break;
				}
			}
			// A match followed (to its left) by an escape is treated as escaped, so the search for
			// an opening match starts over.
			if (hasEscape && findMatchChar) {
				findMatchChar = false;
			}
			hasEscape = false;
			findPos--;
		}
		// The loop stops one step left of the boundary, so adding 1 gives the match index, or 0
		// after running off the start.
		return findPos + 1;
	}

	public static int findWordLeftPos(final char[] source, int startPos, final char matchCharacter) {
		return findWordLeftPos(source, startPos, matchCharacter, DefaultEscapeChar);
	}

	/**
	 * Scans right from startPos and returns the exclusive end just past the first unescaped
	 * matchCharacter, or source.length if none. In "a\'b'" from 0 the escaped quote at 2 is
	 * skipped and the result is 5. A match exactly at startPos ends the scan at once.
	 */
	public static int findWordRightPos(final char[] source, int startPos, final char matchCharacter, char escapeChar) {
		char currentChar = ' ';
		int endPos = source.length;
		boolean hasEscape = false;
		for (int findPos = startPos; findPos < endPos; findPos++) {
			currentChar = source[findPos];
			if (matchCharacter == currentChar) {
				if (!hasEscape) {
					// The exclusive end never exceeds source.length, so it is safe as a substring
					// bound.
					return findPos + 1 >= endPos ? endPos : findPos + 1;
				}
			} else if (escapeChar == currentChar) {
				hasEscape = !hasEscape;
				continue;
			}
			hasEscape = false;
		}
		return endPos;
	}

	public static int findWordRightPos(final char[] source, int startPos, final char matchCharacter) {
		return findWordRightPos(source, startPos, matchCharacter, DefaultEscapeChar);
	}

	public static int findWordPos(final char[] source, int startPos, final char matchCharacter, char escapeChar,
			boolean forward) {
		return forward ? findWordRightPos(source, startPos, matchCharacter, escapeChar)
				: findWordLeftPos(source, startPos, matchCharacter, escapeChar);
	}

	public static int findWordPos(final char[] source, int startPos, final char matchCharacter, boolean forward) {
		return findWordPos(source, startPos, matchCharacter, DefaultEscapeChar, forward);
	}

	/**
	 * Scans left from startPos for an opening char that is not nested. Each closing char raises
	 * the depth and each opening char at positive depth lowers it. In "f(a(b)c)" from 6 the inner
	 * "(b)" is skipped and 1 is returned. requiredBlockLevel adds extra enclosing levels to skip;
	 * with none found, 0 is returned.
	 */
	public static int findBlockLeftPos(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar, final int requiredBlockLevel) {
		char currentChar = ' ';
		int findPos = startPos;
		int needSkipBlockCnt = requiredBlockLevel;
		while (findPos >= 0) {
			currentChar = source[findPos];

			if (contains(leftBlockChar, currentChar)) {
				if (needSkipBlockCnt <= 0) {
					break;
				}
				needSkipBlockCnt--;
			} else if (contains(rightBlockChar, currentChar)) {
				needSkipBlockCnt++;
			}
			findPos--;
		}
		// Running off the start yields 0, the same as an opening char at index 0, so callers
		// cannot tell those apart by the result.
		return findPos >= 0 ? findPos : 0;
	}

	public static int findBlockLeftPos(final char[] source, int startPos, final char leftBlockChar,
			final char rightBlockChar, final int requiredBlockLevel) {
		return findBlockLeftPos(source, startPos, new char[] { leftBlockChar }, new char[] { rightBlockChar },
				requiredBlockLevel);
	}

	public final static boolean contains(final char[] sourceChars, final char matchChar) {
		for (char c : sourceChars) {
			if (matchChar == c) {
				return true;
			}
		}
		return false;
	}

	public static int findBlockLeftPos(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar) {
		return findBlockLeftPos(source, startPos, leftBlockChar, rightBlockChar, 0);
	}

	/**
	 * Mirror of findBlockLeftPos that returns the exclusive index after the matching closing char.
	 * In "f(a(b)c)" from 2 the nested "(b)" raises and lowers the depth, and the ')' at 7 gives 8.
	 * An opening char at startPos counts as nesting.
	 */
	public static int findBlockRightPos(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar, final int requiredBlockLevel) {
		char currentChar = ' ';
		int findPos = startPos;
		int needSkipBlockCnt = requiredBlockLevel;
		int length = source.length;
		while (findPos < length) {
			currentChar = source[findPos];

			if (contains(rightBlockChar, currentChar)) {
				if (needSkipBlockCnt <= 0) {
					break;
				}
				needSkipBlockCnt--;
			} else if (contains(leftBlockChar, currentChar)) {
				needSkipBlockCnt++;
			}
			findPos++;
		}

		// The break leaves findPos on the closing char, so adding 1 makes it exclusive; with no
		// match it is capped at length.
		++findPos;
		return findPos >= length ? length : findPos;
	}

	public static int findBlockRightPos(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar) {
		return findBlockRightPos(source, startPos, leftBlockChar, rightBlockChar, 0);
	}

	public static int findBlockRightPos(final char[] source, int startPos, final char leftBlockChar,
			final char rightBlockChar, final int requiredBlockLevel) {
		return findBlockRightPos(source, startPos, new char[] { leftBlockChar }, new char[] { rightBlockChar },
				requiredBlockLevel);
	}

	/**
	 * Pairs the inclusive left match index with the exclusive right end, ready for
	 * String.valueOf(source, left, right - left).
	 */
	public static int[] findWordPos(final char[] source, int startPos, final char matchCharacter, char escapeChar) {
		return new int[] { findWordLeftPos(source, startPos, matchCharacter, escapeChar),
				findWordRightPos(source, startPos, matchCharacter, escapeChar) };
	}

	public static int[] findBlockPos(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar, final int requiredBlockLevel) {
		return new int[] { findBlockLeftPos(source, startPos, leftBlockChar, rightBlockChar, requiredBlockLevel),
				findBlockRightPos(source, startPos, leftBlockChar, rightBlockChar, requiredBlockLevel) };
	}

	public static int[] findBlockPos(final char[] source, int startPos, final char leftBlockChar,
			final char rightBlockChar, final int requiredBlockLevel) {
		char[] left = new char[] { leftBlockChar };
		char[] right = new char[] { rightBlockChar };
		return new int[] { findBlockLeftPos(source, startPos, left, right, requiredBlockLevel),
				findBlockRightPos(source, startPos, left, right, requiredBlockLevel) };
	}

	/**
	 * Returns the quoted word around startPos, delimiters included: "x'ab'y" from 2 gives "'ab'".
	 * Null or empty source gives null.
	 */
	public static String parseWord(final char[] source, int startPos, final char matchCharacter, char escapeChar) {
		if (source == null || source.length == 0) {
			return null;
		}
		int leftPos = findWordLeftPos(source, startPos, matchCharacter, escapeChar);
		return String.valueOf(source, leftPos,
				findWordRightPos(source, startPos, matchCharacter, escapeChar) - leftPos);
	}

	/**
	 * Returns the enclosing block including its brackets: "f(a(b)c)" from 2 gives "(a(b)c)". Null
	 * or empty source gives null.
	 */
	public static String parseBlock(final char[] source, int startPos, final char[] leftBlockChar,
			final char[] rightBlockChar, final int requiredBlockLevel) {
		if (source == null || source.length == 0) {
			return null;
		}
		int[] pos = findBlockPos(source, startPos, leftBlockChar, rightBlockChar, requiredBlockLevel);
		return String.valueOf(source, pos[0], pos[1] - pos[0]);
	}

	public static String parseBlock(final char[] source, int startPos, final char leftBlockChar,
			final char rightBlockChar, final int requiredBlockLevel) {
		if (source == null || source.length == 0) {
			return null;
		}
		int[] pos = findBlockPos(source, startPos, leftBlockChar, rightBlockChar, requiredBlockLevel);
		return String.valueOf(source, pos[0], pos[1] - pos[0]);
	}

	/**
	 * Wraps the string's bytes in the given charset in an in-memory stream; the one-argument
	 * overload below uses UTF-8.
	 */
	public static InputStream getInputStream(String source, Charset charset) {
		return new ByteArrayInputStream(source.getBytes(charset));
	}

    public static InputStream getInputStream(String source) {
        return new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
    }

	/**
	 * UTF-8 encoding that rejects null with a RuntimeException instead of returning an empty
	 * result; decode below is its inverse.
	 */
	public static byte[] encode(String str) {
		if (str == null) {
			throw new RuntimeException("encode value cannot be null");
		}
		return str.getBytes(StandardCharsets.UTF_8);
	}

	public static String decode(byte[] value) {
		if (value == null) {
			throw new RuntimeException("decode value cannot be null");
		}
		return new String(value, StandardCharsets.UTF_8);
	}

	/**
	 * Builds linePrefix + levelTabPrefix repeated level times + valuePrefix, skipping null outer
	 * prefixes. For example ("-", "* ", "  ", 2) gives "-    * ". A level of 0 or less returns ""
	 * even when outer prefixes are given, and a null levelTabPrefix is appended as "null".
	 */
	public static String buildPrefix(String linePrefix, String valuePrefix, String levelTabPrefix, int level) {
		if (level <= 0) {
			return "";
		}

		StringBuilder buf = new StringBuilder();
		if (linePrefix != null) {
			buf.append(linePrefix);
		}
		for (int i = 0; i < level; i++) {
			buf.append(levelTabPrefix);
		}
		if (valuePrefix != null) {
			buf.append(valuePrefix);
		}
		return buf.toString();
	}

	public static String buildPrefix(String valuePrefix, String levelTabPrefix, int level) {
		return buildPrefix(null, valuePrefix, levelTabPrefix, level);
	}

	public static String buildPrefix(String levelTabPrefix, int level) {
		return buildPrefix(null, null, levelTabPrefix, level);
	}
}
