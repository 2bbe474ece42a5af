package com.obravia.android.orm.spec;

import android.support.annotation.NonNull;

import com.obravia.android.orm.annotation.Column;
import com.obravia.android.orm.annotation.Entity;
import com.obravia.android.orm.annotation.ManyToOne;
import com.obravia.android.orm.annotation.OneToMany;
import com.obravia.android.orm.annotation.PostLoad;
import com.obravia.android.orm.annotation.PrePersist;
import com.obravia.android.orm.annotation.PreUpdate;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Give access to all parameter from the annotated entity.</br>
 * Hold all parameters as fields.
 */
public class EntitySpec {

	/**
	 * Null when no column is marked as primary key. With several marked, the last one in column
	 * order wins.
	 */
	public ColumnSpec primaryKey = null;
	
	public List<ColumnSpec> columns;
	
	public List<OneToManySpec> oneToMany;
	
	public List<ManyToOneSpec> manyToOne;

	public String name;

	public Class<? extends BaseRepository<?>> repositoryClass;
	
	/**
	 * Stays null, not empty, when no such method exists. Only methods declared on the entity class
	 * itself are collected, not inherited ones.
	 */
	public List<Method> prePersists = null;
	
	public List<Method> preUpdates = null;
	
	public List<Method> postLoads = null;
	
	@NonNull
	public static EntitySpec fromEntityClass(@NonNull Class<? extends BaseEntity> entity) throws Exception {
		final EntitySpec es = new EntitySpec();
		// Entity
		for(Annotation a:entity.getAnnotations()) {
			if(a instanceof Entity) {
				Entity e = (Entity) a;
				es.name = e.name();
				// An empty name falls back to the simple class name as written, while a class
				// without @Entity gets it lower-cased below. Class Invoice gives "Invoice" here
				// and "invoice" there.
				if("".equals(es.name)) {
					es.name = entity.getSimpleName();
				}
				// BaseRepository is the default value meaning no custom repository, so
				// repositoryClass then stays null.
				if(BaseRepository.class != e.repositoryClass()) es.repositoryClass = (Class) e.repositoryClass();
			}
		}
		if(null == es.name) {
			es.name = entity.getSimpleName().toLowerCase();
		}
		// load and store life cycle event methods
		for (Method m:entity.getDeclaredMethods()) {
			PrePersist prepersist = m.getAnnotation(PrePersist.class);
			if(prepersist != null) {
				if(null == es.prePersists) {
					es.prePersists = new Vector<>();
				}
				m.setAccessible(true);
				es.prePersists.add(m);
			}
			PreUpdate preupdate = m.getAnnotation(PreUpdate.class);
			if(preupdate != null) {
				if(null == es.preUpdates) {
					es.preUpdates = new Vector<>();
				}
				m.setAccessible(true);
				es.preUpdates.add(m);
			}
			PostLoad postload = m.getAnnotation(PostLoad.class);
			if(postload != null) {
				if(null == es.postLoads) {
					es.postLoads = new Vector<>();
				}
				m.setAccessible(true);
				es.postLoads.add(m);
			}
		}
		// load and store @Columns from super entities and current entity
		Vector<String> columnnames = new Vector<>();
		HashMap<String, ColumnSpec> columnlist = new HashMap<>();
		HashMap<String, Column> annotationlist = new HashMap<>(); // annotations from superclasses, reused for
																  // fields declared again further up
		Class<?> superclass = entity;
		// Walks every ancestor up to Object, nearest first, so column order starts with the
		// closest superclass.
		while(superclass.getSuperclass() != null) {
			superclass = superclass.getSuperclass();
			try {
				Class<? extends BaseEntity> superEntity = (Class<? extends BaseEntity>) superclass;
				for(Field f:superEntity.getDeclaredFields()) {
					final String fieldname = f.getName();
					// A name already seen in a lower superclass keeps that class's annotation and
					// its place in the order, but is rebuilt against the declaring class.
					if(columnnames.contains(fieldname)) {
						// field already seen in a lower class: rebuild it with the known annotation
						columnlist.put(fieldname, ColumnSpec.fromAnnotationAndField(superEntity, annotationlist.get(fieldname),
								f));
					} else {
						final Column column = f.getAnnotation(Column.class);
						if(column != null) {
							columnnames.add(fieldname);
							// accessors are looked up on the entity itself, not on the superclass
							columnlist.put(fieldname, ColumnSpec.fromAnnotationAndField(entity, column, f));
							annotationlist.put(fieldname, column);
						}
					}
				}
			} catch(ClassCastException cce) {}
		}
		// search in fields from the current entity for annotations and save the values found in spec
		es.oneToMany = new Vector<>();
		es.manyToOne = new Vector<>();
		// Columns declared here replace any superclass entry of the same name in columnlist.
		for(Field f:entity.getDeclaredFields()) {
			final Column column = f.getAnnotation(Column.class);
			if(column != null) {
				final String fieldname = f.getName();
				columnnames.add(fieldname);
				columnlist.put(fieldname, ColumnSpec.fromAnnotationAndField(entity, column, f));
				annotationlist.put(fieldname, column);
				
			}
			final OneToMany oneToMany = f.getAnnotation(OneToMany.class);
			if(oneToMany != null) {
				es.oneToMany.add(OneToManySpec.from(oneToMany, f));
			}
			final ManyToOne manyToOne = f.getAnnotation(ManyToOne.class);
			if(manyToOne != null) {
				es.manyToOne.add(ManyToOneSpec.from(entity, manyToOne, f));
			}
		}
		// add fields in correct order and find primary key
		es.columns = new Vector<>();
		// Order follows columnnames: superclass fields nearest first, then the entity's own
		// fields.
		for(String field:columnnames) {
			if(columnlist.containsKey(field)) {
				ColumnSpec c = columnlist.get(field);
				es.columns.add(c);
				if(c.primaryKey) {
					es.primaryKey = c;
				}
			}
		}
		return es;
	}
	
}
