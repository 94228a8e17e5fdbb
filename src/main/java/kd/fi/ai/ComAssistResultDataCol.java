/*
 * Holds the set of mapped dimension values for one item and defines equality over their contents,
 * so separately built collections with the same mappings compare equal and hash alike. equals
 * matches entries by seq, then by source value and result. hashCode visits entries sorted by seq,
 * so set iteration order does not change it.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * 映射项目的集合
 *
 */
public class ComAssistResultDataCol  implements Serializable {

    private static final long serialVersionUID = 8954278909115720316L;

    /**
     * 核算维度映射结果集合
     */
    private Set<ComAssistData> result = new HashSet<>();


    /**
     * Returns the live HashSet. Because ComAssistData keeps identity equality, two items with the
     * same seq and values can both be in it.
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = ComAssistData.class)
    public Set<ComAssistData> getResult() {
        return result;
    }

    public void setResult(Set<ComAssistData> result) {
        this.result = result;
    }


    /**
     * 对比两个映射的核算维度的集合是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null){
            return false;
        }

        if(!(obj instanceof ComAssistResultDataCol)) {
            return false;
        }

        ComAssistResultDataCol copy = (ComAssistResultDataCol) obj;

        int csize = copy.getResult().size();
        int size = this.getResult().size();
        // The loop below only checks that each entry of obj has a match here, so unequal sizes are
        // rejected first.
        if(csize != size) {
            return false;
        }

        for (ComAssistData copycad : copy.getResult()) {
            String sourcevalue = copycad.getSourcevalue();
            Object cresult = copycad.getResult();
            int seq = copycad.getSeq();
            boolean rb = false;

            // Scans every entry here with the same seq, and any single match sets rb.
            for (ComAssistData cad : this.getResult()) {
                if(seq == cad.getSeq()) {
                    // A pair matches if both source values are null and the results are null-safe
                    // equal, or if the source values are equal with results that are both null or
                    // equal. For example, (1, "A", 5L) matches (1, "A", 5L), but not (1, "A", 5),
                    // because Long.equals(Integer) is false.
                    String sourcevalue_next = cad.getSourcevalue();
                    Object cresult_next = cad.getResult();
                    // key 为空，认为相等
                    if(sourcevalue==null &&
                            sourcevalue_next==null &&
                            (cresult==null ? cresult_next==null : cresult.equals(cresult_next))){
                        rb = true;
                    }else if(sourcevalue!=null &&
                            sourcevalue.equals(cad.getSourcevalue()) &&
                            cresult!=null&&cresult.equals(cad.getResult())
                    ) {
                            rb = true;
                    } else if(sourcevalue!=null &&
                            sourcevalue.equals(cad.getSourcevalue()) &&
                            cresult==null&&cad.getResult()==null) {
                            rb = true;
                    }
                }
            }

            // An entry of obj with no match here makes the collections unequal.
            if(!rb) {
                return false;
            }
        }
        return true;
    }



    @Override
    public int hashCode() {
        // the hash code will be different if collection have different order of objects
        List<ComAssistData> sortCadcol = this.getResult().stream().sorted(Comparator.comparing(ComAssistData::getSeq)).collect(Collectors.toList());
        int result = 1;
        for(ComAssistData cad :sortCadcol) {
            // seq only sets the order and is not added to the hash. For example, a single entry
            // with source "" and a null result gives 31*1 + 0 + 0 = 31.
            result = 31*result + (cad.getSourcevalue()==null?0:cad.getSourcevalue().hashCode()) + (cad.getResult()==null?0:cad.getResult().hashCode());
        }
        return result;
    }
}
