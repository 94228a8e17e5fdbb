/*
 * Records where each segment of a dotted field path starts and ends in the full path string: a
 * root entity, up to three entry levels, up to six base-property levels and one value field. With
 * these ranges, segments and sub-paths are cut out by substring instead of splitting.
 * setPathPosInfo fills the per-level ranges in pathPosInfo, the per-type spans in pathTypePosInfo
 * and the type bitmask pathFlags (8 root, 4 entry, 2 base property, 1 value field). All later
 * queries read these three together. Ranges are start-inclusive and end-exclusive, and a row left
 * at zeros marks that level absent.
 */
package kd.fi.v2.fah.meta;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.meta.enums.FieldPathIndexEnum;
import kd.fi.v2.fah.meta.enums.FieldPathTypeEnum;

/**
 * 保存关于一个字段路径上的每段名称在全路径中的位置信息
 */
public class FieldMetaPos implements Serializable {

  //默认字段路径分隔符
  public static final char Default_FieldPath_Delimer = '.';
  /**
   * 保存字段路径每一段的起始位置信息
   * pathPosInfo[][2]
   * - int[i][0] = 第i段对应的名称在全路径中的开始下标
   * - int[i][1] = 第i段对应的名称在全路径中的结束下标
   */
  private int[][] pathPosInfo = new int[FieldPathIndexEnum.ValueField.getPos() + 1][2];
  /**
   * One row per path type code, spanning from the start of that type's first segment to the end of
   * its last, so all entry levels form one contiguous range.
   */
  private int[][] pathTypePosInfo = new int[FieldPathTypeEnum.ValueField_Type.getCode() + 1][2];
  //保存路径类型标志
  private short pathFlags;

  public FieldMetaPos() {
  }

  /**
   * Fills all three structures from the given (type, range) pairs; see setPathPosInfo for the
   * limits that can throw.
   */
  public FieldMetaPos(Collection<PairTuple<FieldPathTypeEnum, int[]>> pathPosInfo) {
    this();
    setPathPosInfo(pathPosInfo);
  }

  @Override
  public String toString() {
    return "FieldMetaPos{" +
        "pathPosInfo=" + Arrays.deepToString(pathPosInfo) +
        ", pathTypePosInfo=" + Arrays.deepToString(pathTypePosInfo) +
        ", pathFlags=" + pathFlags +
        '}';
  }

  /**
   * Delegates to the int overload, which returns null for a position outside pathPosInfo.
   */
  public int[] getPathPos(FieldPathIndexEnum index) {
    if (index == null) {
      return null;
    }
    return index == null ? null : getPathPos(index.getPos());
  }

  /**
   * Returns the live row, not a copy.
   */
  protected int[] getPathPos(int posIndex) {
    return posIndex >= 0 && posIndex < pathPosInfo.length ? pathPosInfo[posIndex] : null;
  }

  public boolean containPathType(FieldPathIndexEnum pathType) {
    int[] pos = getPathPos(pathType);
    // Rows start as {0,0}, so a set segment has a positive sum. Example: a root at [0,4) gives 4
    // and counts as present.
    return pos != null && pos[0] + pos[1] > 0;
  }

  public boolean containPathType(FieldPathTypeEnum pathType) {
    if (pathType == null) {
      return false;
    }
    // Entry and base-property levels occupy getSupportCnt consecutive positions from the type's
    // start position; any one set level is enough.
    int startPos = FieldPathTypeEnum.Entry_Type.getStartPos();
    switch (pathType) {
      case Root_Entity_Type:
        return containPathType(FieldPathIndexEnum.Root_Entity);
      case Entry_Type:
        for (int i = 0; i < FieldPathTypeEnum.Entry_Type.getSupportCnt(); i++) {
          if (containPathType(FieldPathIndexEnum.getByPos(startPos + i))) {
            return true;
          }
        }
        return false;
      case BaseProp_Type:
        for (int i = 0; i < FieldPathTypeEnum.BaseProp_Type.getSupportCnt(); i++) {
          if (containPathType(FieldPathIndexEnum.getByPos(pathType.getStartPos() + i))) {
            return true;
          }
        }
        return false;
      case ValueField_Type:
        return containPathType(FieldPathIndexEnum.ValueField);
      default:
        return false;
    }
  }

  protected String parsePathSegment(String srcPath, int index) {
    if (pathPosInfo == null || srcPath == null) {
      return null;
    }
    int[] pos = getPathPos(index);
    int length = srcPath.length();
    // Returns null when the start lies outside [0, length) or the end exceeds length. Example:
    // "bill.entry.amount" with a root range of [0,4) yields "bill".
    return pos == null || pos[0] < 0 || pos[0] >= length || pos[1] > length ? null
        : srcPath.substring(pos[0], pos[1]);
  }

  public String parseRootEntityNumber(String srcPath) {
    return parsePathSegment(srcPath, FieldPathIndexEnum.Root_Entity.getPos());
  }

  public String parseValueFieldNumber(String srcPath) {
    return parsePathSegment(srcPath, FieldPathIndexEnum.ValueField.getPos());
  }

  public String[] parsePathSegments(String srcPath, FieldPathTypeEnum pathType) {
    if (srcPath == null || pathType == null) {
      return null;
    }
    List<String> result = new ArrayList<>(pathType.getSupportCnt());
    int startPos = pathType.getStartPos();
    int[] pos;
    int length = srcPath.length();
    // Levels whose range fails the bounds checks are skipped, so the array can be shorter than
    // getSupportCnt.
    for (int i = 0; i < pathType.getSupportCnt(); i++) {
      if ((pos = pathPosInfo[startPos + i]) == null || pos[0] < 0 || pos[0] >= length
          || pos[1] > length) {
        continue;
      }
      result.add(srcPath.substring(pos[0], pos[1]));
    }
    return result.toArray(new String[0]);
  }

  public String[] parseEntryNumber(String srcPath) {
    return parsePathSegments(srcPath, FieldPathTypeEnum.Entry_Type);
  }

  public String[] parseBasePropNumber(String srcPath) {
    return parsePathSegments(srcPath, FieldPathTypeEnum.BaseProp_Type);
  }

  public String getEntityQueryPath(String srcPath, FieldPathTypeEnum... containPathTypes) {
    return getEntityQueryPath(srcPath, Default_FieldPath_Delimer, containPathTypes);
  }

  /**
   * cutModeCode is a bitmask of path types, using the same bits as pathFlags. The method returns
   * one [start,end) range covering them. Single types and adjacent combinations read
   * pathTypePosInfo directly. For example, 3 (base property and value) takes the base-property
   * start and the value end. For cases 1, 2, 4 and 8 the returned array is the stored row itself,
   * so callers must not write to it.
   */
  protected int[] getPathSegmentRange(int cutModeCode, int requirePathFlag) {
    int[] posBuf = new int[2];
    int startCode = -1, endCode = -1;
    switch (cutModeCode) {
      case 0:
      case 15:
        return null;
      case 1:
        posBuf = pathTypePosInfo[FieldPathTypeEnum.ValueField_Type.getCode()];
        break;
      case 2:
        posBuf = pathTypePosInfo[FieldPathTypeEnum.BaseProp_Type.getCode()];
        break;
      case 3:
        posBuf[0] = pathTypePosInfo[FieldPathTypeEnum.BaseProp_Type.getCode()][0];
        posBuf[1] = pathTypePosInfo[FieldPathTypeEnum.ValueField_Type.getCode()][1];
        break;
      case 4:
        posBuf = pathTypePosInfo[FieldPathTypeEnum.Entry_Type.getCode()];
        break;
      case 5:
        startCode = FieldPathTypeEnum.Entry_Type.getCode();
        endCode = FieldPathTypeEnum.ValueField_Type.getCode();
        break;
      case 6:
        posBuf[0] = pathTypePosInfo[FieldPathTypeEnum.Entry_Type.getCode()][0];
        posBuf[1] = pathTypePosInfo[FieldPathTypeEnum.BaseProp_Type.getCode()][1];
        break;
      case 7:
        posBuf[0] = pathTypePosInfo[FieldPathTypeEnum.Entry_Type.getCode()][0];
        posBuf[1] = pathTypePosInfo[FieldPathTypeEnum.ValueField_Type.getCode()][1];
        break;
      case 8:
        posBuf = pathTypePosInfo[FieldPathTypeEnum.Root_Entity_Type.getCode()];
        break;
      case 9:
      case 11:
      case 13:
        // For these modes the range is found by scanning type codes, not by fixed lookup: forward
        // from startCode for the first present span, backward from endCode for the last. The range
        // then runs from the first span's start to the last span's end, and includes whatever lies
        // between them.
        startCode = FieldPathTypeEnum.Root_Entity_Type.getCode();
        endCode = FieldPathTypeEnum.ValueField_Type.getCode();
        break;
      case 10:
        startCode = FieldPathTypeEnum.Root_Entity_Type.getCode();
        endCode = FieldPathTypeEnum.BaseProp_Type.getCode();
        break;
      case 12:
        posBuf[0] = pathTypePosInfo[FieldPathTypeEnum.Root_Entity_Type.getCode()][0];
        posBuf[1] = pathTypePosInfo[FieldPathTypeEnum.Entry_Type.getCode()][1];
        break;
      case 14:
        posBuf[0] = pathTypePosInfo[FieldPathTypeEnum.Root_Entity_Type.getCode()][0];
        posBuf[1] = pathTypePosInfo[FieldPathTypeEnum.BaseProp_Type.getCode()][1];
        break;
      default:
        return null;
    }
    if (startCode > -1) {
      int[] validPos = getValidPosRange(startCode, endCode, true);
      if (validPos == null) {
        return null;
      }
      posBuf[0] = validPos[0];
      validPos = getValidPosRange(endCode, startCode, false);
      if (validPos == null) {
        return null;
      }
      posBuf[1] = validPos[1];
    }
    return posBuf;
  }

  protected int[] getValidPosRange(int startCode, int endCode, boolean forward) {
    // Walks codes one step at a time toward endCode and returns the first span with a positive
    // start+end, or null if every span in between is empty.
    while (forward ? startCode <= endCode : startCode >= endCode) {
      int[] resultPos;
      if ((resultPos = pathTypePosInfo[startCode]) != null && resultPos[0] + resultPos[1] > 0) {
        return resultPos;
      }
      if (forward) {
        startCode++;
      } else {
        startCode--;
      }
    }
    return null;
  }

  public String getEntityQueryPath(String srcPath,
      char delimiter, FieldPathTypeEnum... containPathTypes) {
    // With no requested types the path comes back unchanged, which is how getFullPathWithEntries
    // returns the full path.
    if (srcPath == null || containPathTypes == null || containPathTypes.length == 0) {
      return srcPath;
    }
    int requirePathFlag = 0;
    for (FieldPathTypeEnum pathType : containPathTypes) {
      if (pathType == null) {
        continue;
      }
      switch (pathType) {
        case Root_Entity_Type:
          requirePathFlag |= 8;
          break;
        case Entry_Type:
          requirePathFlag |= 4;
          break;
        case BaseProp_Type:
          requirePathFlag |= 2;
          break;
        case ValueField_Type:
          requirePathFlag |= 1;
          break;
        default:
          break;
      }
    }
    // cutMode keeps the requested types that the path actually has. When it equals pathFlags,
    // every present type was requested and the whole path already fits. When it is 0, none of the
    // requested types exist and null is returned.
    int cutMode = requirePathFlag & this.pathFlags;
    //路径结构满足要求，直接返回原路径
    if (cutMode == this.pathFlags || cutMode == 15) {
      return srcPath;
    }

    if (cutMode == 0) {
      return null;
    }
    // Example: "bill.entry.material.number" has root [0,4), entry [5,10), base property [11,19),
    // value [20,26) and pathFlags 15. Requesting base property and value gives cutMode 3, range
    // [11,26), and returns "material.number".
    int[] posBuf = getPathSegmentRange(cutMode, requirePathFlag);
    if (posBuf != null) {
      return srcPath.substring(posBuf[0], posBuf[1]);
    }

    // Used only when no single range was found. It appends each requested type's segment in
    // argument order, separated by the delimiter, then removes the trailing delimiter.
    StringBuilder result = new StringBuilder();
    for (FieldPathTypeEnum pathType : containPathTypes) {
      if (pathType == null) {
        continue;
      }
      int startPos = pathType.getStartPos();
      switch (pathType) {
        case Root_Entity_Type:
        case ValueField_Type:
          if ((posBuf = pathPosInfo[startPos]) != null) {
            result.append(srcPath.substring(posBuf[0], posBuf[1])).append(delimiter);
          }
          break;
        case Entry_Type:
        case BaseProp_Type:
          if ((posBuf = pathTypePosInfo[pathType.getCode()]) != null) {
            result.append(srcPath.substring(posBuf[0], posBuf[1])).append(delimiter);
          }
          break;
        default:
          break;
      }
    }
    int lastPos = result.length() - 1;
    if (result.charAt(lastPos) == delimiter) {
      result.deleteCharAt(lastPos);
    }
    return result.toString();
  }

  public String getFullPathWithEntries(String srcPath) {
    return getEntityQueryPath(srcPath);
  }

  public String getFullPathWithoutEntries(String srcPath) {
    // Drops both the root entity and the entries. For the path in the getEntityQueryPath example
    // this yields "material.number".
    return getEntityQueryPath(srcPath, FieldPathTypeEnum.BaseProp_Type,
        FieldPathTypeEnum.ValueField_Type);
  }

  public void setPathPosInfo(Collection<PairTuple<FieldPathTypeEnum, int[]>> pathPosInfo) {
    if (pathPosInfo == null) {
      return;
    }
    // offset holds the count of same-type levels seen before the current pair, and selects the
    // pathPosInfo row at the type's start position plus that count.
    int rootEntityCnt = 0, entryCnt = 0, basePropCnt = 0, valueFieldCnt = 0, offset;
    FieldPathTypeEnum pathTypeEnum;
    for (PairTuple<FieldPathTypeEnum, int[]> path : pathPosInfo) {
      if (path == null) {
        continue;
      }
      offset = 0;
      switch (pathTypeEnum = path.getKey()) {
        case Root_Entity_Type:
          //只支持全路径中单独存在单级根实体
          if (++rootEntityCnt > 1) {
            throw new IllegalArgumentException("Only Support Single Root Entity!");
          }
          pathFlags |= 8;
          System.arraycopy(path.getValue(), 0, pathTypePosInfo[pathTypeEnum.getCode()], 0, 2);
          break;
        case Entry_Type:
          offset = entryCnt;
          //分录最多支持3级
          if (++entryCnt > 3) {
            throw new IllegalArgumentException("Only Support 3 Level Entries!");
          }
          // The first level of a type sets both ends of the type span; each later level moves only
          // its end, so the span grows to cover all levels.
          if (entryCnt == 1) {
            System.arraycopy(path.getValue(), 0, pathTypePosInfo[pathTypeEnum.getCode()], 0, 2);
            pathFlags |= 4;
            break;
          }
          pathTypePosInfo[pathTypeEnum.getCode()][1] = path.getValue()[1];
          break;
        case BaseProp_Type:
          offset = basePropCnt;
          if (++basePropCnt > 6) {
            throw new IllegalArgumentException("Only Support 6 Level BaseProp!");
          }
          if (basePropCnt == 1) {
            System.arraycopy(path.getValue(), 0, pathTypePosInfo[pathTypeEnum.getCode()], 0, 2);
            pathFlags |= 2;
            break;
          }
          pathTypePosInfo[pathTypeEnum.getCode()][1] = path.getValue()[1];
          break;
        case ValueField_Type:
          if (++valueFieldCnt > 1) {
            throw new IllegalArgumentException("Only Support Single Value Field!");
          }
          pathFlags |= 1;
          System.arraycopy(path.getValue(), 0, pathTypePosInfo[pathTypeEnum.getCode()], 0, 2);
          break;
        default:
          // Pairs of an unhandled type are skipped before the per-level copy below, so they leave
          // no trace in pathPosInfo.
          continue;
      }
      System.arraycopy(path.getValue(), 0,
          this.pathPosInfo[path.getKey().getStartPos() + offset], 0, 2);
    }
  }

  public static FieldPathTypeEnum[] sort(FieldPathTypeEnum[] pathTypes) {
    // Sorts in place by start position, with nulls placed first, and returns the same array.
    Arrays.sort(pathTypes, (left, right) -> compareFieldPathTypeEnum(left, right));
    return pathTypes;
  }

  public static int compareFieldPathTypeEnum(FieldPathTypeEnum left, FieldPathTypeEnum right) {
    if (left == null) {
      return -1;
    }
    if (right == null) {
      return 1;
    }
    if (left.getStartPos() == right.getStartPos()) {
      return 0;
    }
    return left.getStartPos() > right.getStartPos() ? 1 : -1;
  }

  /**
   * 获取一个获取每级路径信息的迭代器，不支持修改
   */
  @JSONField(serialize = false)
  @JsonIgnore
  public Iterator<PairTuple<FieldPathIndexEnum, int[]>> getValidPathPosIterator() {
    return new Iterator<PairTuple<FieldPathIndexEnum, int[]>>() {

      //当前指针位置
      int currentPos = -1;
      //下一个有效位置，不存在时为-1
      int nextValidPos = -1;
      PairTuple<FieldPathIndexEnum, int[]> buf = new PairTuple<>(null, null);

      @Override
      public boolean hasNext() {
        // hasNext only looks ahead and records nextValidPos; the cursor moves only in next.
        if (currentPos >= pathPosInfo.length - 1) {
          return false;
        }
        nextValidPos = -1;
        for (int i = currentPos + 1; i < pathPosInfo.length; i++) {
          if (pathPosInfo != null && pathPosInfo[i][0] + pathPosInfo[i][1] > 0) {
            nextValidPos = i;
            return true;
          }
        }
        return false;
      }

      @Override
      public PairTuple<FieldPathIndexEnum, int[]> next() {
        if (hasNext()) {
          currentPos = nextValidPos;
          // Each call resets the single buf created for this iterator instead of building a new
          // pair.
          return buf.reset(FieldPathIndexEnum.getByPos(currentPos), pathPosInfo[currentPos]);
        }
        // Returns null past the end instead of throwing NoSuchElementException.
        return null;
      }
    };
  }

  public int[][] getPathPosInfo() {
    return pathPosInfo;
  }

  /**
   * Replaces the array as given; pathFlags and pathTypePosInfo are not recomputed, so all three
   * must be set to agree.
   */
  public void setPathPosInfo(int[][] pathPosInfo) {
    this.pathPosInfo = pathPosInfo;
  }

  public int[][] getPathTypePosInfo() {
    return pathTypePosInfo;
  }

  public void setPathTypePosInfo(int[][] pathTypePosInfo) {
    this.pathTypePosInfo = pathTypePosInfo;
  }

  public short getPathFlags() {
    return pathFlags;
  }

  public void setPathFlags(short pathFlags) {
    this.pathFlags = pathFlags;
  }
}
