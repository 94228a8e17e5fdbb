/*
 * Type binder for the data-entity serializer that maps element names to the entity types of the
 * voucher template classes. The constructor registers four names in a static map shared by every
 * binder instance and turns case-insensitive matching off. Both tryBindToType overloads then look
 * the element name up in that map.
 */
package kd.fi.ai;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.utils.OrmUtils;

/**
 * 凭证业务模板类型绑定
 */
public class VchTplDcBinder extends DcBinder{
	/**
	 * Static, so the first binder created fills the map, and computeIfAbsent in later constructors
	 * finds the entries already present.
	 */
	private static Map<String, IDataEntityType> _dts = new HashMap<>();
	public VchTplDcBinder(){
		super.setIgnoreCase(false);
		_dts.computeIfAbsent("VCHTemplate", k->OrmUtils.getDataEntityType(VCHTemplate.class));
		_dts.computeIfAbsent("VchTplAcctItemMap", k->OrmUtils.getDataEntityType(VchTplAcctItemMap.class));
		_dts.computeIfAbsent("VchTplMainItemMap", k->OrmUtils.getDataEntityType(VchTplMainItemMap.class));
		_dts.computeIfAbsent("AbstractVchTplItemMap", k->OrmUtils.getDataEntityType(AbstractVchTplItemMap.class));
	}
	 
	/**
	 * Writes the matching type, or null for an unknown name, into result.argvalue and returns
	 * whether a type was found; with ignore-case off, "VCHTemplate" matches but "vchtemplate" does
	 * not.
	 */
	public boolean tryBindToType(String elementName,Map<String,String> attributes
			,RefObject<IDataEntityType> result){
		if(super.isIgnoreCase()){
			return (result.argvalue = _dts.get(elementName.toLowerCase())) != null;
		}else{
			return (result.argvalue = _dts.get(elementName)) != null;
		}
	}
	
	/**
	 * Same lookup, but returns the type directly, or null when the name is not registered.
	 */
	public IDataEntityType tryBindToType(String elementName,Map<String,String> attributes){
		if(super.isIgnoreCase()){
			return _dts.get(elementName.toLowerCase());
		}else{
			return _dts.get(elementName);
		}
	}
}
