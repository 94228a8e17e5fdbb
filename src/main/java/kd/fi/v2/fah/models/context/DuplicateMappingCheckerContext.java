/*
 * Detects rows that duplicate earlier rows across a fixed number of columns. Each column keeps a
 * map from value to the indexes of registered rows holding that value. A row matches a registered
 * row only when they share a value in every column and, if the row has a valid date range, their
 * ranges overlap. The add methods register the row before checking it so later rows compare
 * against it, while the database methods pass index -1 and only read the maps.
 */
package kd.fi.v2.fah.models.context;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.models.valueset.IDataValueSet;

public class DuplicateMappingCheckerContext{
	protected Map<Object, List<Integer>>[] _columnCheckMaps;
	protected int _columnCnt;
	
	/**
	 * Stands in for null column values so that nulls match each other as map keys.
	 */
	protected static final Object EmptyObjectRef = new Object();
	
	protected List<IDataValueSet> registeredRows;
	
	public DuplicateMappingCheckerContext(int columnCnt) {
		if(columnCnt <= 0) {
			// Zero and negative counts are both rejected.
			throw new IllegalArgumentException("Column Count cannot less than zero!");
		}
		this._columnCnt = columnCnt;
		this._columnCheckMaps = new Map[columnCnt];
		for(int i=0; i<_columnCnt; i++) {
			this._columnCheckMaps[i] = new HashMap<Object, List<Integer>>(16);
		}
		this.registeredRows = new ArrayList<IDataValueSet>(64);
	}

	/**
	 * List<columnCount> of Set<InputDataValues>
	 */
	public List<Set<Object>> buildQueryDBParams(){
		final List<Set<Object>> result = new LinkedList<>();
		for(Map<Object, List<Integer>> colMap : this._columnCheckMaps) {
			// Each set is the live key view of a column map, so later registrations or a clear
			// change it. It also holds the null placeholder if a null was registered.
			result.add(colMap.keySet());
		}
		return result;
	}
	
	public int getRegisteredRowCnt() {
		return this.registeredRows.size();
	}
	
	public int getTotalRegisteredColumnDataCnt() {
		int totalCnt = 0;
		for(Map<Object, List<Integer>> colMap : this._columnCheckMaps) {
			// Counts distinct values per column, so columns with 3 and 5 distinct values give 8.
			totalCnt += colMap.size();
		}
		return totalCnt;
	}
	
	public int getRegisteredColumnDataCnt(int columnIndex) {
		return this._columnCheckMaps[columnIndex].size();
	}
	
	public void clear(int columnCnt) {
		if(columnCnt == this._columnCnt) {
			for(Map m : this._columnCheckMaps) {
				m.clear();
			}
		}else {
			// Unlike the constructor, no check is made here: zero gives no columns and a negative
			// count throws NegativeArraySizeException.
			this._columnCnt = columnCnt;
			this._columnCheckMaps = new Map[columnCnt];
			for(int i=0; i<_columnCnt; i++) {
				this._columnCheckMaps[i] = new HashMap<Object, List<Integer>>(16);
			}
		}
		
		this.registeredRows.clear();
	}
	
	public void clear() {
		this.clear(_columnCnt);
	}
	
	public static boolean isOverlapDateRange(Date startDate1, Date endDate1, Date startDate2, Date endDate2) {
		// A null start counts as time 0 and a null end as the largest long, which leaves that side
		// open.
		long start1 = startDate1 == null ? 0 : startDate1.getTime();
		long end1 = endDate1 == null ? Long.MAX_VALUE : endDate1.getTime();
		long start2 = startDate2 == null ? 0 : startDate2.getTime();
		long end2 = endDate2 == null ? Long.MAX_VALUE : endDate2.getTime();
		if(!((start1 < end1) && (start2 < end2))) {
			throw new IllegalArgumentException(String.format("Invalid Date Range: [%s ~ %s] vs [%s ~ %s]", startDate1, endDate1, startDate2, endDate2));
		}
		// Ranges are half-open, so ranges that only touch do not overlap. For [1,5) against [5,9),
		// 1<9 holds but 5<5 fails.
		return (start1 < end2 && start2 < end1);
	}
	
	protected int registerCheckValue(IDataValueSet checkTargetValueSet) {
		// The returned index is the row id stored in the column maps and used to look the row up
		// again during date checks.
		synchronized (registeredRows) {
			this.registeredRows.add(checkTargetValueSet);
			return this.registeredRows.size()-1;
		}
	}
	
	protected boolean checkValue(int innerRowIndex, IDataValueSet checkTargetValueSet, ValueSetDuplicateCheckResult outputResultBuffer, boolean keepDuplicateValue) {
		boolean needCheckDateRange = checkTargetValueSet.hasValidDateRange();
		final Date startDate = checkTargetValueSet.getEffectDate();
		final Date endDate = checkTargetValueSet.getExpireDate();
		boolean hasMultiValue = checkTargetValueSet.hasHasMulValue();
		boolean needRegisterCheckValue = innerRowIndex >= 0 ;
		
		Object columnValueBuf;
		List<Integer> refRowIndexes;
		
		final BitSet columnCheckBitSet = outputResultBuffer.getColumnCheckBitSetBuffer();
		final BitSet duplicateRowBitSetBuffer = outputResultBuffer.getDuplicateRowBitSetBuffer();
		
		for(int colIndex=0; colIndex<this._columnCnt; colIndex++) {
			final Map<Object, List<Integer>> columnMap = this._columnCheckMaps[colIndex];
			
			if((columnValueBuf = checkTargetValueSet.get(colIndex)) == null) {
				columnValueBuf = EmptyObjectRef;
			}
			
			final int currentCheckColumnIndex = colIndex;
			
			columnCheckBitSet.clear();
			
			// With multiple values, the column entry must be a Collection, and a match on any one
			// of its elements counts for the column.
			for(Object v : (hasMultiValue ? (Collection<Object>)columnValueBuf : Collections.singletonList(columnValueBuf))) {
				// Registering creates the value's list if needed. A pure check only reads it, and
				// a value never seen means no match.
				if((refRowIndexes = needRegisterCheckValue ? columnMap.computeIfAbsent(v, k -> new LinkedList<Integer>()) : columnMap.get(v)) != null) {
					
					refRowIndexes.forEach(duplicateRowIndexId -> {
						if(needCheckDateRange) {
							IDataValueSet cmpValueSet=this.registeredRows.get(duplicateRowIndexId);
							if(isOverlapDateRange(startDate, endDate, cmpValueSet.getEffectDate(), cmpValueSet.getExpireDate())) {
								columnCheckBitSet.set(duplicateRowIndexId);
							}
						}else {
							columnCheckBitSet.set(duplicateRowIndexId);
						}
						if(keepDuplicateValue) {
							outputResultBuffer.addDuplicateTarget(duplicateRowIndexId, !needRegisterCheckValue, currentCheckColumnIndex, v);
						}else {
							outputResultBuffer.addDuplicateTarget(duplicateRowIndexId, !needRegisterCheckValue);
						}
					});
					
					// The row's own index is appended only after the existing rows are compared,
					// so a row does not match its own entry.
					if(needRegisterCheckValue){
						refRowIndexes.add(innerRowIndex);
					}
				}
				
			}
			if(colIndex == 0) {
				// The first column ORs into the buffer's existing bits and each later column ANDs,
				// which leaves only rows matched on every column. Matches {1,3} then {3} leave
				// {3}.
				duplicateRowBitSetBuffer.or(columnCheckBitSet);
			}else {
				duplicateRowBitSetBuffer.and(columnCheckBitSet);
			}
		}
		return !outputResultBuffer.clearNotDuplicateRows();
	}
	
	public boolean addAndCheckValue(IDataValueSet checkTargetValueSet, ValueSetDuplicateCheckResult outputResultBuffer, boolean keepDuplicateValue) {
		return this.checkValue(this.registerCheckValue(checkTargetValueSet), checkTargetValueSet, outputResultBuffer, keepDuplicateValue);
	}
	
	public ValueSetDuplicateCheckResult addAndCheckSingleValue(IDataValueSet checkTargetValueSet, boolean keepDuplicateValue) {
		int rowId = this.registerCheckValue(checkTargetValueSet);
		ValueSetDuplicateCheckResult outputResultBuffer = new ValueSetDuplicateCheckResult(rowId, checkTargetValueSet, _columnCnt);
		this.checkValue(rowId, checkTargetValueSet, outputResultBuffer, keepDuplicateValue);
		return outputResultBuffer;
	}
	
	public boolean checkFromDBValue(IDataValueSet checkTargetValueSet, ValueSetDuplicateCheckResult outputResultBuffer, boolean keepDuplicateValue) {
		return this.checkValue(-1, checkTargetValueSet, outputResultBuffer, keepDuplicateValue);
	}
	
	public ValueSetDuplicateCheckResult checkSingleFromDBValue(IDataValueSet checkTargetValueSet, boolean keepDuplicateValue) {
		// No row id exists on this path, so the result is keyed by the value set's item key
		// instead.
		ValueSetDuplicateCheckResult outputResultBuffer = new ValueSetDuplicateCheckResult(checkTargetValueSet.getItemKey(), checkTargetValueSet, _columnCnt);
		this.checkValue(-1, checkTargetValueSet, outputResultBuffer, keepDuplicateValue);
		return outputResultBuffer;
	}
}
