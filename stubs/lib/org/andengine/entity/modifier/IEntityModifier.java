// Stand-in for AndEngine's org.andengine.entity.modifier.IEntityModifier: a modifier takes effect at
// once when registered (apply); its duration is kept.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	void apply(IEntity entity);

	float getDuration();
}
